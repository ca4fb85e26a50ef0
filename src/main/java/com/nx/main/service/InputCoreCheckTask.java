package com.nx.main.service;

/**
 * Asks the user to turn the input core (the accessibility service) on.
 */
class InputCoreCheckTask implements Runnable {
    final MainService service;

    InputCoreCheckTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.scriptWatcher.show("输入核心（无障碍服务）未开启，脚本无法运行，是否前往开启？");
    }
}

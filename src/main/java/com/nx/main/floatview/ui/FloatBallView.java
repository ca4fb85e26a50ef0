package com.nx.main.floatview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jita.smzz.R;
import com.nx.main.floatmenu.FloatMenu;
import com.nx.main.floatmenu.config.ButtonConfig;
import com.nx.main.floatview.MenuConfigFactory;
import com.nx.main.floatview.PositionStore;
import com.nx.main.floatview.motion.DelayedHandler;
import com.nx.main.floatview.motion.DragAnimator;
import com.nx.main.floatview.motion.ViewListener;
import com.nx.main.floatview.util.DensityUtil;
import com.nx.main.floatview.util.ExpandListener;
import com.nx.main.floatview.util.VelocityHelper;
import service.locator.core.api.ReflectHelper;
import service.locator.core.api.error.ReflectException;

/**
 * 悬浮球
 */
public class FloatBallView extends FrameLayout implements ViewListener {
   private ButtonConfig config;
   public ImageView icon;
   private int iconSize;
   WindowManager.LayoutParams layoutParams;
   private WindowManager windowManager;
   private FloatMenu host;
   int dockedX = -1;
   boolean attached = false;
   private DelayedHandler handler = new DelayedHandlerImpl(this);
   private DragAnimator animator;


   private int downRawX, downRawY;
   private int lastRawX, lastRawY;
   private boolean isTap;
   private int touchSlop;
   private VelocityHelper velocityTracker;
   private ExpandListener expandListener = null;
   boolean docked = false;
   boolean autoHide = true;
   private int velocityX, velocityY;
   private boolean needsRelayout = false;
   private boolean initPending = true;
   private boolean hasPositionStore;
   public FloatBallView(Context context, FloatMenu parent, ButtonConfig config) {
      super(context);
      host = parent;
      this.config = config;

      // Checks once whether a PositionStore can be resolved, so later saves and restores are
      // skipped when it can't.
      try {
         ReflectHelper.getInstance(PositionStore.class);
         hasPositionStore = true;
      } catch (ReflectException e) {
         hasPositionStore = false;
      }

      initView(context);
   }


   @Override
   protected void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The flag makes the next onMeasure re-dock against the new screen size.
      needsRelayout = true;
      host.onConfigChanged(newConfig);

      // Re-docks at once, without animation, using the current docked state.
      dockHorizontal(false, docked);
      scheduleAutoHide();
   }


   @Override
   protected void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      if (visibility == View.VISIBLE) {
         // The null configuration only triggers a re-dock whenever the window becomes visible
         // again.
         onConfigurationChanged(null);
      }
   }


   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Keeps the host's copy of the position in step after every layout pass.
      host.savedX = layoutParams.x;
      host.savedY = layoutParams.y;
   }


   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int height = getMeasuredHeight();
      int width = getMeasuredWidth();

      int x = layoutParams.x;
      // Anything other than the animator that moves a docked ball off dockedX undocks it, so
      // auto-hide is armed again.
      if (docked && x != dockedX && !animator.isRunning()) {
         docked = false;
         scheduleAutoHide();
      }

      // An animation running through a measure pass wins over a pending relayout, so that relayout
      // is dropped.
      if (animator.isRunning()) {
         needsRelayout = false;
      }

      // The first pass with a real height places the ball once. Later passes only re-dock when a
      // relayout was asked for.
      if ((height != 0 && initPending) || needsRelayout) {
         if (initPending && height != 0) {
            adjustPosition(width, height);
         } else {
            dockHorizontal(false, docked);
         }
         initPending = false;
         needsRelayout = false;
      }
   }


   @Override
   public void onPositionChanged(int lastX, int lastY, int curX, int curY) {
      moveBy(curX - lastX, curY - lastY);
   }


   @Override
   public void onDragFinished() {
      scheduleAutoHide();

      if (hasPositionStore) {
         PositionStore positionStore = ReflectHelper.getInstance(PositionStore.class);
         positionStore.savePosition(layoutParams.x, layoutParams.y);
      }
   }


   @Override
   public boolean onTouchEvent(MotionEvent event) {
      final int action = event.getAction();
      int x = (int) event.getRawX();
      int y = (int) event.getRawY();
      velocityTracker.addMovement(event);
      switch (action) {
         case MotionEvent.ACTION_DOWN:
            setTouchDown(x, y);
            break;
         case MotionEvent.ACTION_MOVE:
            onTouchMove(x, y);
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            onTouchRelease();
            break;
      }
      return super.onTouchEvent(event);
   }


   public void setOnExpandListener(ExpandListener listener) {
      expandListener = listener;
   }

   private void initLayoutParams(Context context) {
      layoutParams = MenuConfigFactory.createLayoutParams(context);
   }


   // Animation duration grows with the distance: 250 ms per 800 px
   private int animDuration(int delta) {
      // For example, 400 px gives 125 ms and 1600 px gives 500 ms. Zero distance gives 0 ms.
      return (int) (250 * (delta * 1f / 800));
   }


   void dockHorizontal(boolean withAnim, boolean forceDock) {
      int screenWidth = host.screenWidth;
      int viewWidth = getWidth();
      // Compares the view's left edge with the screen centre. With a 1080 px screen and a 100 px
      // view, the threshold is 490.
      int threshold = screenWidth / 2 - viewWidth / 2;
      int flingThreshold = velocityTracker.getFlingThreshold();

      int newX;
      if (layoutParams.x < threshold) {
         // The ball docks half off screen when forced, when flung left past the fling threshold,
         // or when already partly off the left edge.
         docked = (forceDock || Math.abs(velocityX) > flingThreshold && velocityX < 0 || layoutParams.x < 0);
         newX = docked ? (-viewWidth / 2) : 0;
      } else {
         // This mirrors the left side: it docks on a rightward fling or when the view already
         // passes the right edge.
         docked = (forceDock || Math.abs(velocityX) > flingThreshold && velocityX > 0 ||
                 layoutParams.x > (screenWidth - viewWidth));
         newX = docked ? (screenWidth - viewWidth / 2) : (screenWidth - viewWidth);
      }

      if (docked) {
         dockedX = newX;
      }

      moveTo(withAnim, newX);
   }

   public int getIconSize() {
      return iconSize;
   }


   public void moveToRatio(float xRatio, float yRatio) {
      int screenWidth = host.screenWidth;
      int screenHeight = host.screenHeight;
      int x = (int) (screenWidth * xRatio);
      int y = (int) (screenHeight * yRatio);

      // Keeps the whole view on screen horizontally.
      if (x + getWidth() >= screenWidth) {
         x = screenWidth - getWidth();
      }

      // The y ratio places the view's vertical centre, not its top, and the bottom is then
      // clamped.
      y = y - getHeight() / 2;
      if (y + getHeight() >= screenHeight) {
         y = screenHeight - getHeight();
      }

      setPosition(x, y);
   }


   public void setPosition(int x, int y) {
      layoutParams.x = x;
      layoutParams.y = y;
      if (windowManager != null) {
         windowManager.updateViewLayout(this, layoutParams);
      }
   }


   private void syncToHost() {
      host.savedX = layoutParams.x;
      host.savedY = layoutParams.y;
      host.savePosition();
   }


   public void attach(WindowManager wm) {
      windowManager = wm;
      if (!attached) {
         wm.addView(this, layoutParams);
         attached = true;
      }
   }


   public void detach(WindowManager wm) {
      windowManager = null;
      if (attached) {
         removeHideCallback();

         // Activity windows are removed synchronously; other contexts use the normal asynchronous
         // removal.
         if (getContext() instanceof Activity) {
            wm.removeViewImmediate(this);
         } else {
            wm.removeView(this);
         }
         attached = false;
         // A detached ball never stays docked, so after re-attach it starts undocked.
         docked = false;
      }
   }


   private void moveTo(boolean withAnim, int x) {
      int topInset = host.topInset();
      // The usable height excludes the top inset, and y is clamped into 0..(usable height - view
      // height).
      int usableHeight = host.screenHeight - topInset;
      int viewHeight = getHeight();

      int yMin = 0;
      int yMax = usableHeight - viewHeight;
      int yDelta = 0;

      if (layoutParams.y < yMin) {
         yDelta = yMin - layoutParams.y;
      } else if (layoutParams.y > yMax) {
         yDelta = yMax - layoutParams.y;
      }

      if (withAnim) {
         int deltaX = x - layoutParams.x;
         // The duration depends only on the horizontal distance; the y correction rides along in
         // the same animation.
         int duration = animDuration(Math.abs(deltaX));
         animator.animateTo(deltaX, yDelta, duration);
      } else {
         moveBy(x - layoutParams.x, yDelta);
         scheduleAutoHide();
      }
   }


   public void scheduleAutoHide() {
      if (!autoHide) {
         return;
      }

      // Docked or detached balls never schedule a hide, and autoHide=false disables it entirely.
      if (!docked && attached) {
         // auto-dock after 3 seconds without interaction
         handler.schedule(this, 3000);
      }
   }


   private void initView(Context context) {
      icon = new ImageView(context);
      iconSize = config.iconSize;
      icon.setBackgroundResource(R.drawable.circle_green);
      int padding = DensityUtil.dpToPx(context, 3);
      icon.setPadding(padding, padding, padding, padding);
      icon.setImageResource(config.iconRes);
      addView(icon, new ViewGroup.LayoutParams(iconSize, iconSize));

      initLayoutParams(context);

      ViewConfiguration configuration = ViewConfiguration.get(context);
      touchSlop = configuration.getScaledTouchSlop();

      animator = new DragAnimator(this);

      velocityTracker = new VelocityHelper(context);
   }


   private void moveBy(int xDelta, int yDelta) {
      layoutParams.x += xDelta;
      layoutParams.y += yDelta;
      if (windowManager != null) {
         windowManager.updateViewLayout(this, layoutParams);
      }
   }


   private void onTouchMove(int x, int y) {
      int deltaXFromDown = x - downRawX;
      int deltaYFromDown = y - downRawY;
      int deltaXToLast = x - lastRawX;
      int deltaYToLast = y - lastRawY;
      // isTap is set on touch down and cleared once movement leaves the touch slop. Only
      // then does the ball follow the finger.
      if (Math.abs(deltaXFromDown) > touchSlop || Math.abs(deltaYFromDown) > touchSlop) {
         isTap = false;
      }
      lastRawX = x;
      lastRawY = y;

      if (!isTap) {
         moveBy(deltaXToLast, deltaYToLast);
      }
   }


   private void snapToEdge() {
      int screenWidth = host.screenWidth;
      int viewWidth = getWidth();
      int threshold = screenWidth / 2 - viewWidth / 2;

      int newX;
      if (layoutParams.x < threshold) {
         newX = 0;
      } else {
         newX = (screenWidth - viewWidth);
      }

      docked = false;
      moveTo(true, newX);
   }


   private void onTouchRelease() {
      velocityTracker.compute();
      velocityX = (int) velocityTracker.getXVelocity();
      velocityY = (int) velocityTracker.getYVelocity();
      velocityTracker.clear();

      // A touch on a docked ball pulls it fully on screen at the nearest edge, with animation.
      if (docked) {
         snapToEdge();
      } else if (isTap) {
         // A touch that never left the slop only syncs the position to the host. A real move docks
         // to the nearest side.
         syncToHost();
      } else {
         dockHorizontal(true, false);
      }

      // Velocities are reset so later dockHorizontal calls, such as those from configuration
      // changes, never see a stale fling.
      velocityX = velocityY = 0;
   }


   private void removeHideCallback() {
      handler.cancel(this);
   }


   private void setTouchDown(int x, int y) {
      downRawX = x;
      downRawY = y;
      lastRawX = downRawX;
      lastRawY = downRawY;
      isTap = true;

      // Touching the ball cancels any pending auto-hide. Release or docking reschedules it.
      removeHideCallback();
   }

   private void adjustPosition(int viewWidth, int viewHeight) {
      ButtonConfig.Position params = config.params;
      autoHide = config.autoHide;
      int gravity = params.getGravity();
      int maxY = host.screenHeight - viewHeight;
      int topInset = host.topInset();
      int x = 0;
      int y;
      // Any gravity without LEFT, including center, starts the ball on the right edge.
      if ((gravity & Gravity.LEFT) != Gravity.LEFT) {
         x = host.screenWidth - viewWidth;
      }

      if ((gravity & Gravity.TOP) == Gravity.TOP) {
         y = 0;
      } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
         // The BOTTOM and center positions are measured from below the top inset.
         y = host.screenHeight - viewHeight - topInset;
      } else {
         y = host.screenHeight / 2 - viewHeight / 2 - topInset;
      }

      int offset = config.offset;
      if (offset != 0) {
         y += offset;
      }

      if (y < 0) {
         y = 0;
      }

      if (y > maxY) {
         y = maxY;
      }

      if (hasPositionStore) {
         PositionStore positionStore = ReflectHelper.getInstance(PositionStore.class);
         int[] position = positionStore.getPosition();
         // A stored position of -1 in either slot means nothing is saved, so the gravity-based
         // position is used.
         if ((position.length == 2) && position[0] != -1 && position[1] != -1) {
            setPosition(position[0], position[1]);
            return;
         }
      }

      setPosition(x, y);
   }

   public void requestRelayout() {
      needsRelayout = true;
      requestLayout();
   }


}

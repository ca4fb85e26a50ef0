/*
 * A ProgressBar that draws its own percentage text centred over the bar. initPaints reads textSize
 * (scaled by density, default 15) and textColor (default black) from the MyProgressBar styleable
 * attributes. setMax and setProgress keep local copies, and onDraw uses them to compute the
 * percentage after the normal bar is drawn.
 */
package com.nx.main.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jita.smzz.R;

public class MyProgressBar extends ProgressBar{
	private Paint textPaint = null;
	private Paint progressPaint = null;
	private boolean showText = true;
	
	/**
	 * These mirror the values passed to setProgress and setMax; onDraw reads them instead of the
	 * superclass state.
	 */
	private int progress = 0;
	private int max = 0;
	
	public MyProgressBar(Context context) {
        super(context);
        initPaints(context, null);
    }
     
    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }
     
    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }
    
    public void initPaints(Context context, AttributeSet attrs)
    {
    	textPaint = new Paint();
    	progressPaint = new Paint();    	

    	
    	//获取自定义属性和默认值
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
    	int textSize = a.getInt(R.styleable.MyProgressBar_textSize, 15);//获取布局文件中textSize的值，15是默认值
    	int textColor = a.getColor(R.styleable.MyProgressBar_textColor, Color.BLACK);//获取布局文件中textColor的值，-16777216是默认值
    	a.recycle();
    	
    	//设置字体大小
    	int textSizePx = (int) (textSize * context.getResources().getDisplayMetrics().density); 
    	textPaint.setAntiAlias(true); //去除锯齿
    	textPaint.setStyle(Paint.Style.FILL);
    	textPaint.setColor(textColor);
    	// The size is the attribute value times the screen density; for example, 15 at density 2.0
    	// gives 30 px.
    	textPaint.setTextSize(textSizePx);
    	
    	progressPaint.setAntiAlias(true);
    	progressPaint.setStyle(Paint.Style.FILL);
    	progressPaint.setColor(textColor);
    	// setARGB replaces the color set just above, so this paint ends up opaque green.
    	progressPaint.setARGB(255, 0, 255, 0);
    }
    
    //带进度显示的进度条
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);     
    	 // A zero max becomes 1 and stays stored that way, so the division below gives a finite
    	 // value.
    	 if(max == 0)
    		{
    			max = 1;
    		}
        // For example, progress 37 of max 50 gives (int) 74.0 = 74. Results above 100 are clamped;
        // negative ones are not.
        int percent = (int) (100.0f * progress / max);
      
        if(percent > 100)
        { 
        	percent = 100;
        }
        String text = String.valueOf(percent) + "%";
        
        Rect textBounds=new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the text bounds' centre from the view centre centres the text on both axes.
        // The bounds are relative to the baseline, so y lands where the text appears vertically
        // centred.
        int x = (getWidth() / 2) - textBounds.centerX();
        int y = (getHeight() / 2) - textBounds.centerY();
        
        // The percentage is computed even when showText is false; only the drawing is skipped.
        if (showText)
        {
        	canvas.drawText(text, x, y, textPaint); //居中 
        }
     }
    
    @Override
    public void setMax(int max) {
    this.max = max;
    super.setMax(max);
     
    }
     
    @Override
    public void setProgress(int progress) {
    this.progress = progress;
    super.setProgress(progress);
     
    }
    
    public void setShowText(boolean show)
    {
    	showText = show;
    }
    
    /**
     * Unlike the attribute read in initPaints, this value is used as raw pixels with no density
     * scaling.
     */
    public void setTextSize(int value)
    {
        textPaint.setTextSize(value);
    }
}

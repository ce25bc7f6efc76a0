/*
 * Floating window view that follows the finger when dragged and opens the user center on a tap.
 * Drag positions are written into the window layout params given by setParams, which must be set
 * before the first touch.
 */
package com.weltetro.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weltetro.activity.UserCenterActivity;
import com.weltetro.util.LTResUtil;

/**
 * 悬浮窗：可拖动，点击打开用户中心
 */
public class AVCallFloatView extends FrameLayout {

    private WindowManager.LayoutParams mParams;
    private boolean isShowing = false;
    private boolean isDragged = false;
    private float downRawX;
    private float downRawY;
    private int downParamX;
    private int downParamY;
    private final int touchSlop;

    public AVCallFloatView(Context context) {
        super(context);
        // Movement beyond this many pixels on either axis counts as a drag instead of a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(LTResUtil.getResId("tg_hxmayi_widget_float_view", "layout"), this);
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragged = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Remembers the window position at touch down, so moves are measured from there.
                downParamX = mParams.x;
                downParamY = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDragged = true;
                }
                // Offsets count from the down point and don't add up per move: down at raw x 100
                // with x 20, then a move to 130, gives x 50.
                mParams.x = downParamX + (int) dx;
                mParams.y = downParamY + (int) dy;
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(this, mParams);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop is a tap, even if the view moved slightly.
                if (!isDragged) {
                    UserCenterActivity.startActivity(getContext(), null);
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

    public void onDestroy() {
        mParams = null;
    }
}

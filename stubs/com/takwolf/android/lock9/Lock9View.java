// A stand-in for the Lock9View pattern view of com.takwolf.android.lock9, which is not served here.
// Written from its callers: a 3x3 grid of nodes; when the finger lifts, the callback set with
// setCallBack gets the touched nodes, numbered 1 to 9 row by row, in the order they were drawn.
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {

    /**
     * Receives the finished pattern.
     */
    public interface CallBack {
        void onFinish(String pattern);
    }

    private CallBack callBack;
    private final List<Integer> nodes = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX;
    private float touchY;

    /**
     * The attributes go only to View; here nodes and line are always plain white with a fixed
     * 8-pixel stroke, whereas the library takes its node images and line colour from layout
     * attributes.
     */
    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(8f);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float centerX(int node) {
        return ((node - 1) % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int node) {
        return ((node - 1) / 3 + 0.5f) * getHeight() / 3f;
    }

    /**
     * The node under (x, y), or 0 when the point lies outside every node's circle.
     */
    private int nodeAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        for (int node = 1; node <= 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            if (dx * dx + dy * dy <= radius * radius) {
                return node;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nodes.clear();
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(touchX, touchY);
                if (node != 0 && !nodes.contains(node)) {
                    nodes.add(node);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!nodes.isEmpty() && callBack != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int n : nodes) {
                        pattern.append(n);
                    }
                    callBack.onFinish(pattern.toString());
                }
                nodes.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 16f;
        for (int node = 1; node <= 9; node++) {
            nodePaint.setAlpha(nodes.contains(node) ? 255 : 120);
            canvas.drawCircle(centerX(node), centerY(node), radius, nodePaint);
        }
        for (int i = 1; i < nodes.size(); i++) {
            canvas.drawLine(centerX(nodes.get(i - 1)), centerY(nodes.get(i - 1)),
                    centerX(nodes.get(i)), centerY(nodes.get(i)), linePaint);
        }
        if (!nodes.isEmpty()) {
            int last = nodes.get(nodes.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}

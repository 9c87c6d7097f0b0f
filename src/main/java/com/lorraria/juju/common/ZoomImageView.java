/*
 * Makes an ImageView zoomable and draggable by moving and resizing its own frame inside the
 * parent, not by transforming the image. onLayout saves the first frame and setImageBitmap fixes
 * the width limits. onTouchEvent sends single-finger input to onTouchDown and onTouchMove, and
 * two-finger input to onPointerDown and then setScale. The shared m_isControlH and m_isControlV
 * flags say whether the view overhangs the screen on that axis, and so whether dragging may move
 * it. setScreen_W and setScreen_H supply the bounds that every clamp compares against, so they
 * must be called before touches arrive.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

    /**
     * NONE ignores moves. DRAG is entered on a tap that is not a double tap. ZOOM is entered when
     * exactly two pointers are down, and both kinds of up event reset the mode to NONE.
     */
    private static enum MODE {
        NONE, DRAG, ZOOM
    } // 操作模式

    private int screen_W, screen_H; // 屏幕宽高

    private int m_currentX; // 拖拉当前X
    private int m_currentY; // 拖拉当前Y
    private int m_startX; // 拖拉开始X
    private int m_startY; // 拖拉开始Y
    /**
     * The value -1 marks the start frame as not yet recorded, and onLayout tests only m_startTop
     * for it. A double tap on an enlarged view, or a pinch that shrinks it free of both axes,
     * restores these four values.
     */
    private int m_startTop = -1; // 初始Top
    private int m_startRight = -1; // 初始Right
    private int m_startBottom = -1; // 初始Bottom
    private int m_startLeft = -1; // 初始Left
    private int m_curTop; // 当前Top
    private int m_curRight; // 当前Right
    private int m_curBottom; // 当前Bottom
    private int m_curLeft; // 当前Left
    /**
     * Holds the pointer gap from the last applied zoom step. It is replaced only when a step
     * passes the 5 px threshold, so slow pinches add up until they count.
     */
    private float m_beforeLenght; // 两触点距离
    private float m_afterLenght;// 两触点距离
    /**
     * Holds the time of the last tap that started a drag; a double tap does not overwrite it.
     */
    private long m_firstTime = 0; // 点击时间
    private long m_secondTime; // 第二次点击时间
    private int m_bitmapW; // bitmap宽度
    private float m_scale; // 缩放比例

    private int m_maxW; // 最大宽度
    private int m_minW; // 最小宽度
    private MODE m_mode = MODE.NONE;// 初始状态
    /**
     * True when the view spans the full screen height (top <= 0 and bottom >= screen_H), which
     * lets vertical dragging move it. setScale recomputes it after each enlargement and may clear
     * it while shrinking.
     */
    private boolean m_isControlV = false;
    /**
     * The horizontal counterpart, true when left <= 0 and right >= screen_W.
     */
    private boolean m_isControlH = false;
    /**
     * Set when a shrink leaves the view not spanning the screen on either axis. The next
     * ACTION_POINTER_UP then snaps the view back to the start frame.
     */
    private boolean m_isScaleAnim = false;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** * 设置宽度 */
    public void setScreen_W(int screen_w) {
        screen_W = screen_w;
    }

    /** * 设置高度 */
    public void setScreen_H(int screen_h) {
        screen_H = screen_h;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // bm must be non-null because its width is read directly. For example, a width of 400
        // gives m_maxW 2000 and m_minW 200; integer division means 401 also gives 200.
        m_bitmapW = bm.getWidth();// 记录bitmap原始宽度
        m_maxW = m_bitmapW * 5;// 最大放大5
        m_minW = m_bitmapW / 2;// 最小缩小2

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout is stored, so later layout passes keep the original frame as the
        // restore target.
        if (m_startTop == -1) {
            // 记录第一次布局时的初始位置
            m_startTop = top;
            m_startLeft = left;
            m_startBottom = bottom;
            m_startRight = right;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action sends pointer events for any pointer index to the same cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 主点按下
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            // 触点抬起
            case MotionEvent.ACTION_UP:
                m_mode = MODE.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                m_mode = MODE.NONE;// 手指离开屏幕，指针无效
                // Lifting one of two fingers after a shrink that freed both axes restores the
                // start frame.
                if (m_isScaleAnim) {
                    doScaleAnim(m_startLeft, m_startTop, m_startRight,
                            m_startBottom);
                }
                break;

            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * 
     * 缩放动画
     */
    public void doScaleAnim(int l, int t, int r, int b) {
        // Applies the frame at once through setFrame, with no in-between steps, and clears the
        // pending-restore flag.
        this.setFrame(l, t, r, b);
        m_isScaleAnim = false;
    }

    /** * 第一个点按下 * @param event */
    private void onTouchDown(MotionEvent event) {
        m_currentX = (int) event.getRawX();
        m_currentY = (int) event.getRawY();
        m_startX = (int) event.getX();
        // m_startX is the finger's x inside the view, while m_startY subtracts getTop() from the
        // raw y. onTouchMove subtracts these from raw coordinates to get the view's new top-left
        // corner.
        m_startY = m_currentY - this.getTop();
        m_secondTime = System.currentTimeMillis();

        // Two downs within 500 ms of the last recorded single tap count as a double tap.
        // m_firstTime is not updated here, so the next tap is compared against the same earlier
        // time.
        if (m_secondTime - m_firstTime <= 500) {// 双击事件

            // A width equal to the bitmap width is treated as the unzoomed state. Scale 5 makes
            // setScale widen each side by the full width, so 500 px becomes 1500 px.
            if (this.getWidth() == m_bitmapW) {// 最小倍数，进行放大
                m_scale = 5.0f;

                setScale(m_scale, m_startX, m_startY, m_currentX, m_currentY,
                        event);
            } else {// 最大倍数，进行缩小
                // Any other width restores the recorded start frame and clears both overhang
                // flags, so dragging stops until the next enlargement.
                m_curLeft = m_startLeft;
                m_curTop = m_startTop;
                m_curRight = m_startRight;
                m_curBottom = m_startBottom;
                m_isControlV = false;
                m_isControlH = false;

                doScaleAnim(m_curLeft, m_curTop, m_curRight, m_curBottom);
            }

            // Mode NONE keeps the second tap's moves from dragging the view.
            m_mode = MODE.NONE;
        } else {

            m_firstTime = m_secondTime;
            m_mode = MODE.DRAG;
        }
    }

    /** * 第二个点按下 * @param event */
    private void onPointerDown(MotionEvent event) {
        // Zoom starts only with exactly two pointers; a third finger leaves the mode and the
        // baseline gap unchanged.
        if (event.getPointerCount() == 2) {
            m_mode = MODE.ZOOM;
            m_beforeLenght = getDistance(event);// 获取两点的距离
        }

    }

    /** * 拖动或者缩放事件 * @param event */
    private void onTouchMove(MotionEvent event) {

        if (m_mode == MODE.DRAG) { // 是否是移动手势
            // The raw finger position from the previous event minus the grab offset gives the new
            // left and top, since m_currentX and m_currentY are refreshed only after positioning.
            int disX = m_currentX - m_startX;// X轴距离
            int disY = m_currentY - m_startY;// Y轴距离
            int left, right, top, bottom; // 四个方向
            if (m_isControlH) {// 控制左右边界
                left = disX;
                right = disX + this.getWidth();
                // Keeps the left edge at or below 0 and the right edge at or above screen_W. For
                // example, with screen_W 1080, width 2000 and disX -1000, right would be 1000, so
                // the view is pinned to left -920 and right 1080.
                if (left >= 0) {// 往右拖动，防止超出屏边
                    left = 0;
                    right = this.getWidth();
                }
                if (right <= screen_W) {// 往左拖动，防止超出屏边
                    left = screen_W - this.getWidth();
                    right = screen_W;
                }
            } else {
                left = this.getLeft();// 不变
                right = this.getRight();// 不变
            }
            if (m_isControlV) {// 控制上下边界
                top = disY;
                bottom = disY + this.getHeight();
                if (top >= 0) { // 往下拖动，防止超出屏边
                    top = 0;
                    bottom = this.getHeight();
                }
                if (bottom <= screen_H) {// 往上拖动，防止超出屏边
                    top = screen_H - this.getHeight();
                    bottom = screen_H;
                }
            } else {
                top = this.getTop();// 不变
                bottom = this.getBottom();// 不变
            }

            // If the view overhangs on neither axis, dragging leaves it where it is.
            if (m_isControlH || m_isControlV) {
                this.setPosition(left, top, right, bottom);// 重置主视图大小位置

            }

            m_currentX = (int) event.getRawX();
            m_currentY = (int) event.getRawY();

        }

        else if (m_mode == MODE.ZOOM) { // 是否是放大手势

            m_afterLenght = getDistance(event);// 获取两点的距离
            // These are the midpoint of the two pointers in view coordinates. Adding getLeft and
            // getTop converts them to parent coordinates so they can be compared with the screen
            // halves.
            int startX = (int) ((event.getX(0) + event.getX(1)) / 2);
            int startY = (int) ((event.getY(0) + event.getY(1)) / 2);

            int currentX = this.getLeft() + startX;// 缩放中心X,相对于屏幕
            int currentY = this.getTop() + startY;// 缩放中心Y,相对于屏幕
            float gapLenght = m_afterLenght - m_beforeLenght;// 变化长度

            // Gap changes of 5 px or less are ignored. The ratio is taken against the last applied
            // gap, so a change from 200 to 220 px gives scale 1.1.
            if (Math.abs(gapLenght) > 5f) {
                m_scale = m_afterLenght / m_beforeLenght;// 求的缩放的比例

                setScale(m_scale, startX, startY, currentX, currentY, event);// 进行缩放

                m_beforeLenght = m_afterLenght;
            }
        }

    }

    /** * 获取两触点距离 */
    private float getDistance(MotionEvent event) {

        // Uses pointer indexes 0 and 1, so the event must carry at least two pointers. For
        // example, offsets of 3 and 4 give a distance of 5.
        float x = event.getX(0) - event.getX(1);

        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);

    }

    /** * 重置视图的位置 * @param l * @param t * @param r * @param b */

    private void setPosition(int l, int t, int r, int b) {

        // layout() may also run onLayout, which leaves the saved start frame untouched once it is
        // set.
        layout(l, t, r, b);

    }

    /** * 缩放主视图 * @param scale 缩放比例 * @param currentX 缩放中心X * @param currentY 缩放中心Y * @param startX 第一个触点的X * @param startY 第一个触点的Y * @param event */
    private void setScale(float scale, int startX, int startY, int currentX,
            int currentY, MotionEvent event) {
        // 求的缩放的上下左右left, top, right, bottom的偏移量
        int disX = (int) (this.getWidth() * Math.abs(1 - scale)) / 4;// 宽度偏移量
        // Each edge moves by a quarter of the size change, so the width changes by half of
        // width*(scale-1). For example, width 1000 at scale 1.2 gives disX (int)200/4 = 50 and a
        // result of 1100 px.
        int disY = (int) (this.getHeight() * Math.abs(1 - scale)) / 4;// 高度偏移量
        // disStartX and disStartY estimate how far the pinch point moves inside the view at this
        // scale. They are used to shift the frame so that point stays near currentX and currentY.
        int disStartX = (int) (startX * Math.abs(1 - scale)) / 2;// 手指相对于屏幕的偏移量
        int disStartY = (int) (startY * Math.abs(1 - scale)) / 2;// 手指相对于屏幕的偏移量

        // Enlarging stops once the width exceeds m_maxW. The check uses the width before this
        // step, so the last step can go past the limit.
        if (scale > 1 && this.getWidth() <= m_maxW) {// 防止过度缩放
            m_curLeft = this.getLeft() - disX;
            m_curRight = this.getRight() + disX;
            m_curTop = this.getTop() - disY;
            m_curBottom = this.getBottom() + disY;

            // The screen half that holds the pinch center decides which edge anchors the
            // correction. The correction applies only when that edge is already off the screen.
            if (currentX <= screen_W / 2) {// 从左-->右缩放
                if (m_curLeft < 0) { // 缩放过程中防止图片漂移
                    // 相对偏移量必须保持与缩放前的偏移量一致
                    int newX = m_curLeft + startX + disStartX;
                    int distX = currentX - newX;
                    m_curLeft += distX;
                    m_curRight += distX;

                    // After the shift the view is moved back so its left edge never sits inside
                    // the screen.
                    if (m_curLeft > 0) {// 防止超出屏边
                        m_curRight -= m_curLeft;
                        m_curLeft = 0;
                    }
                }

            } else { // 从右-->左缩放
                if (m_curRight > screen_W) { // 缩放过程中防止图片漂移
                    int newX = m_curLeft + startX + disStartX;
                    int distX = newX - currentX;
                    m_curLeft -= distX;
                    m_curRight -= distX;

                    if (m_curRight < screen_W) {// 防止超出屏边
                        m_curLeft += screen_W - m_curRight;
                        m_curRight = screen_W;
                    }
                }

            }

            if (currentY <= screen_H / 2) {// 从上到下缩放

                if (m_curTop < 0) { // 缩放过程中防止图片漂移
                    int newY = m_curTop + startY + disStartY;
                    int distY = currentY - newY;
                    m_curTop += distY;
                    m_curBottom += distY;

                    if (m_curTop > 0) {// 防止超出屏边
                        m_curBottom -= m_curTop;
                        m_curTop = 0;
                    }
                }
            } else { // 从下到上缩放
                if (m_curBottom > screen_H) { // 缩放过程中防止图片漂移
                    int newY = m_curTop + startY + disStartY;
                    int distY = newY - currentY;
                    m_curTop -= distY;
                    m_curBottom -= distY;

                    if (m_curBottom < screen_H) {
                        m_curTop += screen_H - m_curBottom;
                        m_curBottom = screen_H;
                    }
                }

            }
            // setFrame resizes and moves the view without a layout pass, so onLayout and the saved
            // start frame are not affected.
            this.setFrame(m_curLeft, m_curTop, m_curRight, m_curBottom); // 执行放大缩小功能

            // The overhang flags are recomputed from the new frame, and any overhang cancels a
            // pending restore.
            if (m_curTop <= 0 && m_curBottom >= screen_H) {
                m_isControlV = true;
            } else {
                m_isControlV = false;
            }

            if (m_curLeft <= 0 && m_curRight >= screen_W) {
                m_isControlH = true;
            } else {
                m_isControlH = false;
            }
            if (m_isControlH || m_isControlV) {
                m_isScaleAnim = false;
            }
        } else if (scale < 1 && this.getWidth() >= m_minW) {// 防止过小

            // Shrinking applies only while the width is at least m_minW, pulling each edge inward
            // by the quarter offsets.
            m_curLeft = this.getLeft() + disX;
            m_curTop = this.getTop() + disY;
            m_curRight = this.getRight() - disX;
            m_curBottom = this.getBottom() - disY;

            if (currentX <= screen_W / 2) {// 从左-->右缩放
                if (m_curLeft < 0) { // 缩放过程中防止图片漂移

                    int newX = m_curLeft + startX - disStartX;
                    int distX = newX - currentX;
                    m_curLeft -= distX;
                    m_curRight -= distX;
                }
            } else { // 从右-->左缩放
                if (m_curRight > screen_W) { // 缩放过程中防止图片漂移
                    int newX = m_curLeft + startX - disStartX;
                    int distX = currentX - newX;
                    m_curLeft += distX;
                    m_curRight += distX;
                }

            }

            if (currentY <= screen_H / 2) {// 从上到下缩放
                if (m_curTop < 0) { // 缩放过程中防止图片漂移

                    int newY = m_curTop + startY - disStartY;
                    int distY = newY - currentY;
                    m_curTop -= distY;
                    m_curBottom -= distY;
                }
            } else { // 从下到上缩放
                if (m_curBottom > screen_H) {

                    int newY = m_curTop + startY - disStartY;
                    int distY = currentY - newY;
                    m_curTop += distY;
                    m_curBottom += distY;
                }
            }

            // While an axis still overhangs, an edge that moved inside the screen is pinned back
            // to it, and the size keeps its shrunk value. If that size no longer covers the
            // screen, the far edge is pinned too and the axis stops overhanging.
            if (m_isControlV && m_curTop > 0) {
                m_curTop = 0;
                m_curBottom = this.getBottom() - disY * 2;
                if (m_curBottom < screen_H) {
                    m_curBottom = screen_H;
                    m_isControlV = false;
                }

            }

            if (m_isControlV && m_curBottom < screen_H) {
                m_curBottom = screen_H;
                m_curTop = this.getTop() + disY * 2;
                if (m_curTop > 0) {
                    m_curTop = 0;
                    m_isControlV = false;
                }
            }
            if (m_isControlH && m_curLeft >= 0) {

                m_curLeft = 0;
                m_curRight = this.getRight() - disX * 2;
                if (m_curRight <= screen_W) {
                    m_curRight = screen_W;
                    m_isControlH = false;
                }

            }
            if (m_isControlH && m_curRight <= screen_W) {

                m_curRight = screen_W;
                m_curLeft = this.getLeft() + disX * 2;
                if (m_curLeft >= 0) {
                    m_curLeft = 0;
                    m_isControlH = false;
                }

            }

            // With no overhang left, the shrunk frame is shown and marked so that
            // ACTION_POINTER_UP restores the start frame.
            if (!m_isControlH && !m_isControlV) {
                // 缩放并标记，副点抬起时回滚到初始位置
                this.setFrame(m_curLeft, m_curTop, m_curRight, m_curBottom);
                m_isScaleAnim = true;
            } else {
                this.setFrame(m_curLeft, m_curTop, m_curRight, m_curBottom);// 执行缩放功能
            }

        }

    }

}

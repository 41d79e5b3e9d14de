/*
 * A two-child row that slides its first child left to reveal the second, as a swipe-to-show menu.
 * ViewDragHelper drags either child through callback, which moves the other child by the same
 * amount and clamps the first child's left edge between -rightWidth and 0. On release the row
 * settles open or closed based on fling speed or position, and computeScroll drives that
 * animation. Each state change and drag step is reported to an optional
 * OnSwipeStateChangeListener. onFinishInflate must find the two children, and onSizeChanged must
 * set rightWidth, before a drag can compute positions.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout{
    
    // 视图定义拖拽行为.
    private ViewDragHelper dragHelper;
    /**
     * Used in onTouchEvent to spot a mainly horizontal scroll, so ancestors can be told not to
     * intercept.
     */
    private GestureDetector gestureDetector;
    
    private View leftView;
    private View rightView;
    
    // 右侧view的宽度
    int rightWidth;
   
    // 临界速度.
    private float criticalVel;
    
    /**
     * Derived from leftView's left edge: 0 is CLOSE, -rightWidth is OPEN, and anything in between
     * is DRAGING.
     */
    public static enum State{    
        CLOSE,
        DRAGING,
        OPEN
    }
    
    /**
     * onSwipeStateChange fires only when the state changes; onDraging fires on each position
     * change with a factor from 0 (closed) to 1 (open).
     */
    public interface OnSwipeStateChangeListener{    
        void onSwipeStateChange(SwipeLayout sourceView,State newState);
        void  onDraging(SwipeLayout sourceView,float factor);
    }
    
    // 初始状态.
    State currentState = State.CLOSE;
    
    OnSwipeStateChangeListener osscl;
    
    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener osscl)
    {
        this.osscl = osscl;
    }

    public SwipeLayout(Context context) {
        // Chains to the two-argument constructor so that init runs for both.
        this(context, null);
        
    }
    
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
       
    }

    private void init() {
        // callback is a field initializer, which has already run by the time the constructor body
        // calls init, so the helper gets a non-null callback.
        dragHelper = ViewDragHelper.create(this, callback);
        // This is a fling threshold of 160 dp per second, converted to pixels: at density 3 it is
        // 480 px/s.
        criticalVel = 160f * this.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {    
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                // Magnitudes are compared, so only a mainly horizontal scroll counts.
                return Math.abs(distanceX) > Math.abs(distanceY);
            }
        });
    }
    
 

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 询问dragHelper方法, 是否拦截.
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            // A true answer means the helper has started a drag, so the children stop getting this
            // gesture and onTouchEvent receives the rest of it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (gestureDetector.onTouchEvent(event)) {
    		// This keeps a scrolling parent, such as a list, from taking the gesture away
    		// mid-swipe.
    		SwipeLayout.this.requestDisallowInterceptTouchEvent(true);
		}
        // Any exception from processing is caught and dropped, so the gesture continues.
        try {
        	 dragHelper.processTouchEvent(event);
		} catch (Exception e) {
		}
        // Consuming every event, the down included, is what makes later move and up events arrive
        // here.
        return true;
    }
   
    // 将视图打开.
    private void open(){
        open(true,true);
    }
    
    public void close(){
        open(false,true);
    }
    
    /**
     *  更新状态
     */
    private void updateState(State newState){
        // Repeated calls with the same state are ignored, so a drag reports DRAGING once however
        // many moves it has.
        if(currentState != newState){        
            if(osscl!=null){            
                osscl.onSwipeStateChange(this, newState);
            }
            currentState = newState;
        }
    }
    
    /**
     *  视图打开
     * @param open 是否打开
     * @param withAnimation 是否动画效果
     */
    private void open(boolean open, boolean withAnimation) {
        // 得到左侧子视图左边的位置.
        int finalLeft = open ? -rightWidth : 0;
        if(withAnimation){
            // Only leftView is slid, and onViewPositionChanged moves rightView with it.
            // smoothSlideViewTo returns true while movement remains, and the invalidate leads to
            // computeScroll, which keeps the animation going.
            if(dragHelper.smoothSlideViewTo(leftView, finalLeft, 0)){
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }else{
            // 直接到达完成的位置.
            leftView.layout(finalLeft, 0, getWidth()+finalLeft, getHeight());
            rightView.layout(getWidth()+finalLeft, 0, getWidth()+rightWidth+finalLeft, getHeight());
        }
    }

    /**
     * 视图拖拽帮助类.
     */
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        
        /**
         * 返回true表示 ViewDragHelper 捕获到该视图了.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 捕获leftView和rightView.
            return child == leftView || child == rightView;
        }
        
        /**
         * 返回拖拽视图左右的范围.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper treat either child as horizontally draggable when
            // it checks touch slop.
            return rightWidth;
        }
        
        /**
         * 位置改变的时候调用, 告诉状态, 并且刷新界面.
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                int dx, int dy) {
            // 如果是leftView, 动rightView.
            if (changedView == leftView) {
                // The same dx goes to the other child, so the two stay edge to edge.
                rightView.offsetLeftAndRight(dx);
            } else if (changedView == rightView) {
                // 如果动rightView, 则动leftView.
                leftView.offsetLeftAndRight(dx);
            }
            updateState(State.DRAGING);
            if(osscl!=null){            
                // Factor example: rightWidth 200 and a leftView left edge of -50 give 0.25.
                osscl.onDraging(SwipeLayout.this, -1.0f*leftView.getLeft()/rightWidth);
            }
            invalidate();
        }
        
        /**
         * 拖拽状态改变的时候调用, 静止时根据位置更新状态.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            // Once motion stops, the state is taken from where leftView came to rest.
            if (state == ViewDragHelper.STATE_IDLE) {
                if (leftView.getLeft() == 0) {
                    updateState(State.CLOSE);
                } else if (leftView.getLeft() == -rightWidth) {
                    updateState(State.OPEN);
                } else {
                    updateState(State.DRAGING);
                }
            }
        }
        
        /**
         * 松手的时候回调. 处理视图松手之后, 如何打开关闭.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Positive xvel is a rightward fling. With a 480 px/s threshold, xvel -600 opens. A
            // slow release with left -120 and rightWidth 200 opens because -120 < -100, while left
            // -80 closes.
            if (xvel > criticalVel) {
            	close();
            } else if (xvel < -criticalVel) {
                open();
            } else if (leftView.getLeft() < -rightWidth/2) {
            	open();
            } else {
                close();
            }
        }
        
        /**
         * 限制视图水平拖动的范围.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int realLeft;
            // 左侧区域动左侧区域.
            if (child == leftView) {
                // leftView is limited to 0 (closed) through -rightWidth (open); rightView is
                // limited to width through width - rightWidth, e.g. 1080 and 880.
                if (left > 0) {
                    realLeft = 0;
                } else if (left < -rightWidth) {
                    realLeft = -rightWidth;
                } else {
                    realLeft = left;
                }
            } else if (child == rightView) {
                // 右侧区域动右侧区域
                if (left > SwipeLayout.this.getWidth()) {
                    realLeft = SwipeLayout.this.getWidth();
                } else if (left < SwipeLayout.this.getWidth() - rightWidth) {
                    realLeft = SwipeLayout.this.getWidth() - rightWidth;
                } else {
                    realLeft = left;
                }
            } else {
                realLeft = left;
            }
            return realLeft;
        }
    };
    
    /**
     * 当ViewDragHelper类为视图做出了动画的效果的时候, 需要立即重绘视图.
     */
    @Override
    public void computeScroll() {
        // continueSettling(true) moves the settling view one step and returns true while it is
        // still moving, so each frame asks for another.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
    
    /**
     * inflate完成后调用, 在该方法中得到其内部的子View.
     */
    
    @Override
    protected void onFinishInflate() {
        // 得到两个子View, 一左一右.
        leftView = getChildAt(0);
        // Child order in the inflated XML matters: index 0 is the visible content and index 1 is
        // the panel off to the right.
        rightView = getChildAt(1);
    }

    
    /**
     * 当视图的大小发生改变的时候调用, 记录右侧view的宽度.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measurement has run by the time the size changes, so the right child's measured width is
        // known; it sets both the open offset and the drag range.
        rightWidth = rightView.getMeasuredWidth();
        Log.d("onSizeChanged", "rightWidth"+rightWidth);
    }

}

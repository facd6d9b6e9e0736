package unnamed;

/**
 * 滑动手势的拦截
 */

public interface SwipeInterceptor {
    /**
     * 判定是否拦截滑动
     * @return true - 拦截，false - 放过
     */
    boolean shouldInterceptSwipe(float velocityX, float velocityY);
}

/*
 * Pager whose swiping can be switched off. While pagingEnabled is false, both touch handlers
 * return false, so drags neither change the page nor get intercepted from child views. The flag is
 * saved in, and restored from, a Bundle that wraps the pager's own state.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;


/**
 * Viewpager which can disable swiping
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public boolean pagingEnabled = true;

    /**
     * The pager's private setCurrentItemInternal(int, boolean, boolean), looked up once in the
     * constructor. It is null if the lookup found no such method, and then disabling paging skips
     * the settle step.
     */
    @Nullable
    public final Method setCurrentItemInternalMethod;

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Method method = null;
        try {
            method = getClass().getSuperclass().getDeclaredMethod(
                    "setCurrentItemInternal", int.class, boolean.class, boolean.class);
            method.setAccessible(true);
        } catch (NoSuchMethodException ignored) {
        } finally {
            setCurrentItemInternalMethod = method;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        // Settle on the current page before paging gets disabled
        if (!enabled && setCurrentItemInternalMethod != null) {
            try {
                int item = getCurrentItem();
                // Re-selects the current page with smooth scrolling and the final flag set to
                // true, so a partly dragged page settles before touches stop reaching the pager.
                // Any failure is ignored, and paging is still disabled.
                setCurrentItemInternalMethod.invoke(this, item, true, true);
            } catch (Exception ignored) {
            }
        }

        pagingEnabled = enabled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A bundle without this key restores paging as enabled.
            pagingEnabled = bundle.getBoolean("viewPager:PAGING_ENABLED", true);
            super.onRestoreInstanceState(bundle.getParcelable("viewPager:INSTANCE_STATE"));
        } else super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("viewPager:PAGING_ENABLED", pagingEnabled);
        bundle.putParcelable("viewPager:INSTANCE_STATE", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}

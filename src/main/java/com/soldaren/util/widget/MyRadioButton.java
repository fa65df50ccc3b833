/*
 * Lets XML give each of the four compound drawables of a radio button its own pixel size. The
 * attribute-based constructors call initAttributes; the Context-only one passes null, so it reads
 * nothing and sets no drawables. initAttributes copies only the attributes present into the icon
 * and size fields, recycles the array, and applies the icons through the overridden
 * setCompoundDrawablesWithIntrinsicBounds. That override sets bounds from the stored sizes, using
 * the drawable's own dimensions where a size is not positive. Sizes stay in fields, so later code
 * calls to the override reuse them.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.soldaren.ringtone.R;

/**
 * 自定义RadioButton，用以将DrawableTop,DrawableLeft,DrawableRight或DrawableBottom的图片设置其尺寸大小。
 */
public class MyRadioButton extends RadioButton {

    // ~ Instance fields
    // --------------------------------------------------------
    /* 顶部图片资源宽度 */ 
    private int topWidth;
    /* 顶部图片资源高度 */ 
    private int topHeight;
    /* 底部图片资源宽度 */ 
    private int bottomWidth;
    /* 底部图片资源高度 */ 
    private int bottomHeight;
    /* 左边图片资源宽度 */ 
    private int leftWidth;
    /* 左边图片资源高度 */ 
    private int leftHeight;
    /* 右边图片资源宽度 */ 
    private int rightWidth;
    /* 右边图片资源高度 */ 
    private int rightHeight;

    /* 底部图标 */ 
    private Drawable bottomIcon;
    /* 左边图标 */ 
    private Drawable leftIcon;
    /* 右边图标 */ 
    private Drawable rightIcon;
    /* 顶部图标 */ 
    private Drawable topIcon;

    // ~ Constructors
    /**
     * @param context the context
     * @param attrs the attribute set
     */
    public MyRadioButton(Context context, AttributeSet attrs) {
        // The size fields are all 0 until initAttributes finishes, so a call to the override
        // before that uses each drawable's own size.
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MyRadioButton(Context context) {
        super(context);
        // A null AttributeSet skips all attribute reading, leaving every icon null and every size
        // 0.
        initAttributes(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
            // Only attributes actually present are visited; an absent width or height keeps its
            // field at 0, meaning "fall back to the drawable".
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.MyRadioButton_bottomdrawable:
                        bottomIcon = a.getDrawable(attr);
                        break;
                    case R.styleable.MyRadioButton_bottomdrawablewidth:
                        bottomWidth = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_bottomdrawableheight:
                        bottomHeight = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_leftdrawable:
                        leftIcon = a.getDrawable(attr);
                        break;
                    case R.styleable.MyRadioButton_leftdrawableheight:
                        leftHeight = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_leftdrawablewidth:
                        leftWidth = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_rightdrawable:
                        rightIcon = a.getDrawable(attr);
                        break;
                    case R.styleable.MyRadioButton_rightdrawableheight:
                        rightHeight = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_rightdrawablewidth:
                        rightWidth = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_topdrawable:
                        topIcon = a.getDrawable(attr);
                        break;
                    case R.styleable.MyRadioButton_topdrawableheight:
                        topHeight = a.getDimensionPixelSize(attr, 50);
                        break;
                    case R.styleable.MyRadioButton_topdrawablewidth:
                        topWidth = a.getDimensionPixelSize(attr, 50);
                        break;
                    default:
                        break;
                }
            }
            // The array is released only after its drawables and sizes have been stored in fields,
            // and before they are applied.
            a.recycle();
            // Calls the override below so the configured sizes take effect; arguments are in left,
            // top, right, bottom order.
            this.setCompoundDrawablesWithIntrinsicBounds(leftIcon, topIcon, rightIcon, bottomIcon);
        }
    }
    
    /**
     * For each non-null drawable, width is the configured value when positive, else
     * getIntrinsicWidth; height is the configured value when positive, else getMinimumHeight.
     * Example: leftWidth 30, leftHeight 0, a 24x24 icon gives bounds (0, 0, 30, 24). Width and
     * height are chosen independently, so one configured value alone can stretch the icon.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
            Drawable top, Drawable right, Drawable bottom) {
        if (null != top) {
            int w = topWidth <= 0 ? top.getIntrinsicWidth() : topWidth;
            int h = topHeight <= 0 ? top.getMinimumHeight() : topHeight;
            top.setBounds(0, 0, w, h);
        }

        if (null != left) {
            int w = leftWidth <= 0 ? left.getIntrinsicWidth() : leftWidth;
            int h = leftHeight <= 0 ? left.getMinimumHeight() : leftHeight;
            left.setBounds(0, 0, w, h);
        }

        if (null != right) {
            int w = rightWidth <= 0 ? right.getIntrinsicWidth() : rightWidth;
            int h = rightHeight <= 0 ? right.getMinimumHeight() : rightHeight;
            right.setBounds(0, 0, w, h);
        }

        if (null != bottom) {
            int w = bottomWidth <= 0 ? bottom.getIntrinsicWidth() : bottomWidth;
            int h = bottomHeight <= 0 ? bottom.getMinimumHeight() : bottomHeight;
            bottom.setBounds(0, 0, w, h);
        }

        // setCompoundDrawables uses the bounds set above as they are; the superclass's
        // intrinsic-bounds variant would overwrite them.
        setCompoundDrawables(left, top, right, bottom);
    }
    
}

/*
 * Lets XML give each of the four compound drawables its own pixel size. Every constructor calls
 * super and then initAttributes. initAttributes reads only the attributes present in the layout
 * into the icon and size fields, recycles the TypedArray, and passes the icons to the overridden
 * setCompoundDrawablesWithIntrinsicBounds. That override sets each non-null drawable's bounds from
 * the stored sizes, falling back to the drawable's own size where a stored value is not positive.
 * The size fields persist, so later code calls to the override also get the XML sizes.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.soldaren.ringtone.R;

/**
 * 自定义Button，用以将DrawableTop,DrawableLeft,DrawableRight或DrawableBottom的图片设置其尺寸大小。
 */
public class MyButton extends Button {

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
    public MyButton(Context context, AttributeSet attrs) {
        // All int fields are still 0 until initAttributes returns, so any earlier call to the
        // override sizes every drawable from its own dimensions.
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * @param context the context
     * @param attrs the attribute set
     * @param defStyleAttr the default style attribute
     */
    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * @param context the context
     * @param attrs the attribute set
     * @param defStyleAttr the default style attribute
     * @param defStyleRes the default style resources
     */
    public MyButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }
    
    /**
     * 初始化各项属性
     * @param context 上下文
     * @param attrs 属性集
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // With no AttributeSet nothing is read and no drawables are applied, so the button keeps
        // whatever super set up.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
            // getIndexCount and getIndex visit only the attributes actually set, so an absent size
            // attribute leaves its field at 0, which the override reads as "use the drawable's own
            // size".
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                case R.styleable.MyButton_bottomdrawable:
                    bottomIcon = a.getDrawable(attr);
                    break;
                case R.styleable.MyButton_bottomdrawablewidth:
                    bottomWidth = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_bottomdrawableheight:
                    bottomHeight = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_leftdrawable:
                    leftIcon = a.getDrawable(attr);
                    break;
                case R.styleable.MyButton_leftdrawableheight:
                    leftHeight = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_leftdrawablewidth:
                    leftWidth = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_rightdrawable:
                    rightIcon = a.getDrawable(attr);
                    break;
                case R.styleable.MyButton_rightdrawableheight:
                    rightHeight = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_rightdrawablewidth:
                    rightWidth = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_topdrawable:
                    topIcon = a.getDrawable(attr);
                    break;
                case R.styleable.MyButton_topdrawableheight:
                    topHeight = a.getDimensionPixelSize(attr, 50);
                    break;
                case R.styleable.MyButton_topdrawablewidth:
                    topWidth = a.getDimensionPixelSize(attr, 50);
                    break;
                default:
                    break;
                }
            }
            // Icons and sizes have already been copied into fields, so the array can be released
            // before the drawables are applied.
            a.recycle();
            // Goes through this class's override, so the sizes read above are applied; the
            // argument order is left, top, right, bottom.
            this.setCompoundDrawablesWithIntrinsicBounds(leftIcon, topIcon, rightIcon, bottomIcon);
        }
    }
    /**
     * Each side is sized independently. Width is the configured value if positive, else
     * getIntrinsicWidth; height is the configured value if positive, else getMinimumHeight.
     * Example: topWidth 0, topHeight 40, a 48x48 top icon gives bounds (0, 0, 48, 40), so the icon
     * is squashed vertically. Null sides are skipped and passed through as null.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
            Drawable top, Drawable right, Drawable bottom) {
        if (null != top) {
            // Setting only the width, for example, keeps the drawable's own height, so the aspect
            // ratio can change.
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

        // setCompoundDrawables keeps the bounds set above, whereas the superclass's
        // intrinsic-bounds version would reset them to the drawable's natural size.
        setCompoundDrawables(left, top, right, bottom);
    }
    
    
}

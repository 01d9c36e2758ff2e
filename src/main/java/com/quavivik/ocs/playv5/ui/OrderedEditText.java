/*
 * A single-line EditText that paints a circle with an order number at its left before the normal
 * text. The circle is filled when enabled, transparent when disabled, and an outlined ring when
 * focused. initDimens sets all sizes from resources scaled by PlayerUtils.scaleValue; it runs at
 * construction and again through execute(). One Paint is shared by the circle and the number, so
 * each draw step sets its own style and colour.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.PlayerUtils;

public class OrderedEditText extends EditText implements TaskCallback {
    /**
     *  题的序号
     */
    private String orderText = "";

    /**
     * 圆形半径
     */
    private int radius;
    /**
     * 序号圆的左边距
     */
    private int marginLeft;
    /**
     * 带序号的控件高度
     */
    private int bgHeight;
    /**
     * 实际基准高度
     */
    private float baseline = 0;
    /**
     * 画笔
     */
    private Paint textPaint;

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // Nothing extra is drawn until setOrderText gives a non-empty number. The circle and
        // number are drawn before super.onDraw, so the entered text paints over them.
        if (!TextUtils.isEmpty(orderText)){
            drawBackground(canvas);
            drawText(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * 绘制文字
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        int txtColor = getResources().getColor(R.color.ocs_text_white);
        // When focused, the background is only a ring, so the number switches from white to the
        // option text colour, the same as when disabled.
        if (!isEnabled() || isFocused() ){
            txtColor = getResources().getColor(R.color.ocs_exe_option_text);
        }

        textPaint.setColor(txtColor);
        // The style is reset to FILL because drawBackground may have left the shared paint in
        // STROKE mode.
        textPaint.setStyle(Paint.Style.FILL);

        if (baseline == 0){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The baseline is cached while it is 0. For example, bgHeight 80 (integer half 40)
            // with font top -30 and bottom 8 gives 40 + (19 - 8) = 51.
            baseline = bgHeight/2 + ((fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom);
        }

        float txtWidth = textPaint.measureText(orderText);
        // Centres the number on the circle's centre x, marginLeft + radius. Adding getScrollX
        // keeps the number in place while single-line text scrolls sideways.
        canvas.drawText(orderText,marginLeft + radius - txtWidth/2 + getScrollX(), baseline,textPaint);
    }

    /**
     * 绘制背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {

        int bgColor;
        if (isEnabled()) {
            bgColor = getResources().getColor(R.color.ocs_exe_order_text_bg);
        } else {
            bgColor = getResources().getColor(R.color.transparent);
        }

        textPaint.setStyle(Paint.Style.FILL);

        // Focus replaces both the enabled and disabled colours with a stroked ring in the stroke
        // colour.
        if (isFocused()){
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(getResources().getDimension(R.dimen.ocs_exe_bg_stoke_width));
            bgColor = getResources().getColor(R.color.ocs_exe_text_bg_stoke);
        }

        textPaint.setColor(bgColor);

        if (baseline == 0){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            baseline = bgHeight/2 + ((fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom);
        }

        // The circle is centred at half of bgHeight, which matches the height forced in onMeasure.
        canvas.drawCircle(marginLeft + radius + getScrollX(), bgHeight/2, radius, textPaint);
    }

    public OrderedEditText(Context context) {
        super(context);

        initPaint();
    }

    public OrderedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public OrderedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }


    private void initPaint(){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getCurrentTextColor());

        setSingleLine();

        initDimens();
    }

    /**
     * 设置序号
     * @param orderText
     */
    public void setOrderText(String orderText) {
        // Null or empty values are ignored, so any earlier number stays.
        if (!TextUtils.isEmpty(orderText)){
          this.orderText = orderText;
        }
    }

    /**
     * 初始化各种尺寸
     */
    protected void initDimens() {

        int textSize = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_edittext_text_size));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Reset so the next draw recomputes the baseline from the new sizes.
        baseline = 0;
        marginLeft = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_edittext_left_margin));
        radius = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_order_text_width)/2);
        bgHeight = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));

        int textIndentToBorder = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_item_edittext_padding));
        setPadding(textIndentToBorder, 0, marginLeft, 0);

        int orderTextSize = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_order_text_size));

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the number is drawn
        // at orderTextSize pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,orderTextSize, getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public void execute() {
        // Reapplies every size from the current PlayerUtils.scaleValue results and forces the
        // baseline to be recomputed.
        initDimens();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Width is taken from the spec size in any mode. Height is always bgHeight, whatever the
        // text size or the parent's height spec.
        setMeasuredDimension(width,bgHeight);
    }
}

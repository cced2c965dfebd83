package cn.thankall.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the switch library's SwitchButton (the library cannot be had here): an on/off switch
 * drawn as a track and a thumb. A tap asks the AuListener first, then tells the HandlerListener,
 * then flips; setChecked from code tells nobody.
 */
public class SwitchButton extends View {
	private boolean checked;
	private AuListener auListener;
	private HandlerListener handlerListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setAuListener(AuListener auListener) {
		this.auListener = auListener;
	}

	public void setHandlerListener(HandlerListener handlerListener) {
		this.handlerListener = handlerListener;
	}

	@Override
	public boolean performClick() {
		if (auListener != null && !auListener.allow()) {
			return false;
		}
		if (handlerListener != null) {
			handlerListener.onChange();
		}
		setChecked(!checked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(checked ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2, paint);
	}
}

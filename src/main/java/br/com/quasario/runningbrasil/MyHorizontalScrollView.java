/*
 * Places several full-size screens side by side in the LinearLayout that is the scroll view's
 * single child, then scrolls so that one of them shows. Sizes are unknown until the scroll view is
 * measured, so initViews adds the views at once and defers sizing to the first global layout. At
 * that point the SizeCallback is told once, then asked for each view's width and height.
 */
package br.com.quasario.runningbrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * Coloca as telas lado a lado (o menu e a tela principal) dentro do LinearLayout horizontal do
 * layout main. O tamanho de cada tela vem do SizeCallback, assim que a rolagem for medida.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Adiciona as telas, dimensiona-as e rola até a tela de índice scrollToViewIdx */
	public void initViews(final View[] children, final int scrollToViewIdx,
			final SizeCallback sizeCallback) {
		// The cast requires the scroll view's only child to be a ViewGroup; the given views are
		// appended to it in array order.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (int i = 0; i < children.length; i++) {
			parent.addView(children[i]);
		}
		// Measured width and height are still 0 before the first layout pass, so sizing waits for
		// the global layout.
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself first, so later layouts never resize and rescroll
				// the views again.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].getLayoutParams().width = dims[0];
					children[i].getLayoutParams().height = dims[1];
					// The start offset is the sum of the widths before the target. For example,
					// widths 280 and 320 with scrollToViewIdx 1 give scrollX 280, and index 0
					// gives 0.
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
				parent.requestLayout();
				final int left = scrollX;
				// The scroll is posted so that it runs after requestLayout has applied the new
				// widths; otherwise it would be measured against the old content size.
				post(new Runnable() {
					public void run() {
						scrollTo(left, 0);
					}
				});
			}
		});
	}

	/**
	 * getViewSize receives the view's index and the scroll view's measured width and height, and
	 * must write the width into dims[0] and the height into dims[1].
	 */
	public interface SizeCallback {

		public void onGlobalLayout();

		public void getViewSize(int idx, int w, int h, int[] dims);
	}
}

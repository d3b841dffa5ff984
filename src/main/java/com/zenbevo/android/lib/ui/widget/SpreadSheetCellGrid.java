/*
 * A scrollable grid that places one adapter-supplied child view per cell, on rows of equal height
 * (cellSize) and in columns whose pixel positions are kept in a linked chain of Column objects.
 * scrollTo clamps the offset and recomputes visibleRange, the window of visible row and column
 * indices. When that window changes, layoutVisibleViews keeps cached cell views, asks the adapter
 * for new ones (handing back pooled views) and moves views that left the window into
 * recycledViews. dispatchDraw draws column separator lines, then either a tinted cursor over the
 * selected cell or an arrow at the view's edge. Touch handling tells a tap, which posts
 * clickRunner, from a two-finger pinch that resizes one column, and clampScrollPosition keeps the
 * scroll limits in step with the sizes.
 */
package com.zenbevo.android.lib.ui.widget;

import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenbevo.android.lib.ui.PointerIds;

import java.util.ArrayList;
import java.util.List;

class SpreadSheetCellGrid extends TouchScrollLayout {

	interface SheetAdapter {

		public int getRowCount();

		View getView(int column, int row, View recycled, SpreadSheetView parent);

		public int getColumnCount();

	}

	/**
	 * A node in a doubly linked chain: each left edge is the previous column's left plus its width
	 * plus one pixel for the separator line, so a first column at left 1 with width 100 puts the
	 * next at 102.
	 */
	private class Column {

		private int left = 1;

		private Column next;

		private Column previous;

		private int width = 100;

		public Column(Column previous) {
			this.previous = previous;
			if (previous != null) {
				previous.setNext(this);
				// Computed once here; later width changes reach following columns through setLeft.
				left = previous.getLeft() + previous.getWidth() + 1;
			}
		}

		public int getLeft() {
			return left;
		}

		public int getWidth() {
			return width;
		}

		/**
		 * Recurses down the chain, so every later column shifts by the same amount, at a cost
		 * linear in the columns that follow.
		 */
		private void setLeft(int left) {
			this.left = left;
			if (next != null) {
				next.setLeft(this.left + width + 1);
			}
		}

		private void setNext(Column next) {
			this.next = next;
		}

		/**
		 * Widths below minColumnWidth are raised to it (minColumnWidth 100 turns 60 into 100);
		 * this column's own left edge stays put.
		 */
		public void setWidth(int width) {
			this.width = width < minColumnWidth ? minColumnWidth : width;
			if (next != null) {
				next.setLeft(left + this.width + 1);
			}
		}

	}

	private enum PressMode {
		PRESS_MODE_REST, PRESS_MODE_PREPRESS, PRESS_MODE_PRESSED,
	}

	/**
	 * Posted with the tap timeout on ACTION_DOWN; once it runs, a finger held longer than that
	 * timeout no longer counts as a tap on ACTION_UP.
	 */
	private final class PressModeReset implements Runnable {

		@Override
		public void run() {
			pressMode = PressMode.PRESS_MODE_REST;
		}

	}

	/**
	 * Static, so every grid instance shares this paint for its separator lines.
	 */
	private final static Paint linePaint = new Paint();

	static {
		linePaint.setColor(0xFF202020);
	}

	private SheetAdapter adapter;

	private Bitmap arrowBitmap;

	private final Paint arrowPaint = new Paint();

	private boolean arrowVisible = true;

	/**
	 * Also the lower bound for cellSize in setCellSize.
	 */
	private int defaultCellSize = 10;

	private int cellSize = defaultCellSize;

	/**
	 * Posted on ACTION_UP when the gesture still qualifies as a single-finger tap.
	 */
	private final Runnable clickRunner = new CellClickRunner(this);

	private OnClickListener clickListener;

	private boolean columnResizable = true;

	private final List<Column> columns = new ArrayList<Column>();

	private Drawable cursorDrawable;

	private OnCellSizeChangedListener changeListener;

	/**
	 * Coordinates of the previous touch event, used by the slop check and by performClick.
	 */
	private PointF lastTouch = new PointF();

	/**
	 * Applied only when a width is set; setMinColumnWidth does not re-clamp existing columns.
	 */
	private int minColumnWidth = 100;

	private final Matrix matrix = new Matrix();

	private PressMode pressMode = PressMode.PRESS_MODE_REST;

	private PressModeReset pressModeReset = null;

	/**
	 * Column under the pinch midpoint; keeps its previous value when no visible column contains
	 * the midpoint.
	 */
	private int pinchColumn;

	/**
	 * Horizontal distance between the two pointers at the last pinch update, so each move applies
	 * only the change since then.
	 */
	private int pinchSpan;

	/**
	 * Pool of detached cell views handed to adapter.getView as the recycled argument, always taken
	 * from the front.
	 */
	List<View> recycledViews = new ArrayList<View>();

	/**
	 * 選択されたセル。nullは選択されていないことを意味する。
	 */
	private Point selectedCell;

	/**
	 * 矢印の描画サイズに使うセルサイズ
	 */
	private int scaledCellSize;

	/**
	 * 可視範囲にある行と列番号のSparseArray<View>がセットになっている<br>
	 * この配列内に存在すればそのViewはすでに配置済み
	 */
	SparseArray<SparseArray<View>> viewCache = new SparseArray<SparseArray<View>>();

	/**
	 * onLayoutごとに使いまわされる変数
	 */
	SparseArray<View> rowViews = new SparseArray<View>();

	/**
	 * onLayoutごとに使いまわされる変数
	 */
	SparseArray<SparseArray<View>> newViewCache = new SparseArray<SparseArray<View>>();

	/**
	 * Scaled touch slop in pixels; per-event movement beyond it on either axis cancels a tap.
	 */
	private int touchSlop2;

	/**
	 * Inclusive column indices (left, right) and row indices (top, bottom) of the visible window;
	 * recomputed only in scrollTo.
	 */
	private final Rect visibleRange = new Rect();

	public SpreadSheetCellGrid(Context context) {
		super(context);
		init(context);
	}

	public SpreadSheetCellGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpreadSheetCellGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * スクロール位置をクランプする（今のfullCanvasSizeの状態で再設定する）
	 */
	private void clampScrollPosition() {
		// Content width is the last column's right edge plus one separator pixel; content height
		// is row count times cellSize.
		int maxX = 0;
		if (columns.size() != 0) {
			Column last = columns.get(columns.size() - 1);
			maxX = last.getLeft() + last.getWidth() + 1;
		}
		int maxY = 0;
		if (adapter != null) {
			maxY = adapter.getRowCount() * cellSize;
		}
		setFullCanvasSize(maxX, maxY);

		// The limit is content size minus (view size - 1), floored at 0: content 1000 wide in a
		// 400-wide view gives maxX 601.
		maxX = maxX - (getWidth() - 1);
		if (maxX < 0) {
			maxX = 0;
		}
		maxY = maxY - (getHeight() - 1);
		if (maxY < 0) {
			maxY = 0;
		}
		setMaxScrollArea(maxX, maxY);

		int newScrollX = getScrollX();
		int newScrollY = getScrollY();
		if (newScrollX > maxX || newScrollY > maxY) {
			// スクロール位置が変化するのでスクロールをかけないといけない
			if (newScrollX > maxX) {
				newScrollX = maxX;
			}
			if (newScrollY > maxY) {
				newScrollY = maxY;
			}
			// Going through scrollTo also refreshes visibleRange for the clamped offset.
			scrollTo(newScrollX, newScrollY);
		}
	}

	private void init(Context context) {
		// The cursor drawable must exist before setHighlightColor, which sets its color filter.
		cursorDrawable = context.getResources().getDrawable(PointerIds.cursor);
		setHighlightColor(0xFFFF9933);
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
				PointerIds.arrow);
		touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		super.setClickable(false);
	}

	private void layoutVisibleViews() {
		if (columns == null) {
			return;
		}
		if (columns.size() == 0 || adapter == null || adapter.getRowCount() == 0) {
			return;
		}

		// Rows run from visibleRange.top until a row starts more than one cellSize below the
		// bottom edge: with scrollY 0, height 400 and cellSize 40, rows 0 to 11 are placed.
		for (int rowIndex = visibleRange.top; rowIndex < adapter.getRowCount(); rowIndex++) {
			final int rowTop = cellSize * rowIndex;
			if (rowTop > getScrollY() + getHeight() + cellSize) {
				break;
			}
			SparseArray<View> oldRowViews = viewCache.get(rowIndex);
			// Taking the row out of viewCache marks it as visited; rows still left in viewCache
			// after this loop are off-screen.
			viewCache.remove(rowIndex);
			if (oldRowViews == null) {
				oldRowViews = new SparseArray<View>();
			}
			for (int columnIndex = visibleRange.left; columnIndex < columns
					.size(); columnIndex++) {
				Column column = columns.get(columnIndex);
				final int columnLeft = column.getLeft();
				if (columnLeft > getScrollX() + getWidth()) {
					break;
				}
				View cell = oldRowViews.get(columnIndex);
				// Removing the cell leaves only views of columns that scrolled out in oldRowViews,
				// and those are recycled below.
				oldRowViews.remove(columnIndex);
				// Only newly obtained views are laid out, so cached views keep their old bounds
				// until refresh() drops the caches.
				if (cell == null) {
					if (recycledViews.size() == 0) {
						cell = adapter.getView(columnIndex, rowIndex, null,
								(SpreadSheetView) getParent());
					} else {
						cell = adapter.getView(columnIndex, rowIndex,
								recycledViews.remove(0), (SpreadSheetView) getParent());
					}
					addView(cell);
					cell.layout(columnLeft, rowTop, columnLeft
							+ column.getWidth(), rowTop + cellSize);
				}
				rowViews.put(columnIndex, cell);
			}

			// rowViews is stored for the next pass; the emptied old map then becomes the next
			// rowViews, so maps are reused rather than allocated per row.
			newViewCache.put(rowIndex, rowViews);

			// 現在表示範囲にないViewを再利用のためRemoveする
			for (int i = 0; i < oldRowViews.size(); i++) {
				View cell = oldRowViews.valueAt(i);
				recycledViews.add(cell);
				removeView(cell);
			}
			oldRowViews.clear();
			rowViews = oldRowViews;
		}

		// Rows never visited above are no longer visible, so all their views go to the pool.
		for (int i = 0; i < viewCache.size(); i++) {
			SparseArray<View> oldRowViews = viewCache.valueAt(i);
			for (int j = 0; j < oldRowViews.size(); j++) {
				View cell = oldRowViews.valueAt(j);
				recycledViews.add(cell);
				removeView(cell);
			}
		}
		viewCache.clear();
		// The two caches swap roles; the cleared one collects the next pass's rows.
		SparseArray<SparseArray<View>> tmp = viewCache;
		viewCache = newViewCache;
		newViewCache = tmp;

	}

	public int getRowHeight() {
		return cellSize;
	}

	/**
	 * Sizes below defaultCellSize are raised to it. scrollY is rescaled to the stored size before
	 * the scroll limits are updated, so the same row stays near the top: scrollY 300 at size 30
	 * becomes 600 at size 60.
	 */
	public void setCellSize(int cellSize) {
		int oldSize = this.cellSize;
		this.cellSize = cellSize >= defaultCellSize ? cellSize : defaultCellSize;
		scaledCellSize = this.cellSize;

		if (changeListener != null) {
			// The listener receives the stored size, after raising to defaultCellSize, together
			// with the previous size.
			changeListener.onRowSizeChanged(this.cellSize, oldSize);
		}

		// oldSize starts at defaultCellSize and cellSize never drops below it, so this ratio never
		// divides by zero.
		int scrollY = (int) (getScrollY() * ((float) this.cellSize / oldSize));
		// The limits are recomputed for the new size before scrolling, so the rescaled offset is
		// clamped against them.
		clampScrollPosition();
		scrollTo(getScrollX(), scrollY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the separator lines, cursor and arrow paint over the cells.
		super.dispatchDraw(canvas);
		canvas.save();
		try {
			if (columns.size() == 0) {
				return;
			}

			// Each visible column gets a line one pixel left of its left edge, in the separator
			// gap; the loop ends at the first column past the right edge, or after drawing the
			// last column's right border.
			for (int i = visibleRange.left;; i++) {
				if (i == columns.size()) {
					// 最後の列まで到達した場合は右端の線を引く
					int x = columns.get(i - 1).getLeft()
							+ columns.get(i - 1).getWidth() + 1;
					canvas.drawLine(x, getScrollY(), x, getScrollY() + getHeight(),
							linePaint);
					break;
				}
				int x = columns.get(i).getLeft() - 1;
				if (x > getScrollX() + getWidth()) {
					// スクロール領域の外
					break;
				}
				canvas.drawLine(x, getScrollY(), x, getScrollY() + getHeight(),
						linePaint);
			}

			if (selectedCell == null || !arrowVisible) {
				return;
			}

			// The scale makes the bitmap width times √2 equal scaledCellSize: a 20-pixel-wide
			// bitmap with scaledCellSize 40 is scaled by about 1.41.
			float scale = (float) (scaledCellSize / (arrowBitmap.getWidth() * Math
					.sqrt(2)));
			matrix.setScale(scale, scale);
			// Nine cases, from whether the selected row is above, within or below visibleRange and
			// the column left of, within or right of it; only the centre case draws the cursor,
			// the others draw the arrow at an edge or corner with a fixed rotation.
			if (selectedCell.y < visibleRange.top) {
				if (selectedCell.x < visibleRange.left) {
					// スクロールしてセル自体が上に消えている場合（左上）
					float x = 0;
					float angle = 0;
					matrix.postRotate(angle);
					matrix.postTranslate(getScrollX() + x, getScrollY());
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				} else if (visibleRange.left <= selectedCell.x
						&& selectedCell.x <= visibleRange.right) {
					// スクロールしてセルが上に消えているが、列が表示されている場合
					float angle = 45;
					int columnLeft = columns.get(selectedCell.x).getLeft();
					int columnRight = columns.get(selectedCell.x).getWidth() + columnLeft;
					// The sum is halved in integer arithmetic before conversion to float.
					float x = (columnLeft + columnRight) / 2;

					// The arrow is kept half a cell inside the view; if that pushes it past the
					// column's right edge, it stays at the edge and the angle drops 45 degrees per
					// half cell of overshoot: scaledCellSize 40, scrollX 0 and column right 10
					// give x 10 and angle 22.5.
					if (x <= getScrollX() + scaledCellSize / 2) {
						x = getScrollX() + scaledCellSize / 2;
						if (x > columnRight) {
							float offset = (x - columnRight)
									/ (scaledCellSize / 2);
							angle = 45 - offset * 45;
							x = columnRight;
						}
					} else if (x >= getScrollX() + getWidth() - scaledCellSize / 2) {
						x = getScrollX() + getWidth() - scaledCellSize / 2;
						if (x < columnLeft) {
							float offset = (columnLeft - x)
									/ (scaledCellSize / 2);
							angle = 45 + offset * 45;
							x = columnLeft;
						}
					}

					matrix.postRotate(angle);
					matrix.postTranslate(x, getScrollY());
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				} else {
					// スクロールアウトして右上に消えている場合
					float x = getScrollX() + getWidth();
					float y = getScrollY();
					float angle = 90;
					matrix.postRotate(angle);
					matrix.postTranslate(x, y);
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				}
			} else if (visibleRange.top <= selectedCell.y
					&& selectedCell.y <= visibleRange.bottom) {
				if (selectedCell.x < visibleRange.left) {
					float x = getScrollX();
					// Vertical midpoint of the selected row; a partly visible row can put it
					// outside the view, in which case it is pinned to the edge and the angle
					// shifts 45 degrees per half cell outside.
					float posY = cellSize * selectedCell.y + cellSize / 2;
					float angle = -45;
					if (posY < getScrollY()) {
						angle += ((getScrollY() - posY) / (scaledCellSize / 2))
								* 45;
						posY = getScrollY();

					} else if (posY > getScrollY() + getHeight()) {
						angle -= ((posY - (getScrollY() + getHeight())) / (scaledCellSize / 2))
								* 45;
						posY = getScrollY() + getHeight();
					}
					matrix.postRotate(angle);
					matrix.postTranslate(x, posY);
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				} else if (visibleRange.left <= selectedCell.x
						&& selectedCell.x <= visibleRange.right) {

					// The cursor covers exactly the cell rectangle, between separator lines.
					cursorDrawable.setBounds(columns.get(selectedCell.x).getLeft(),
							cellSize * selectedCell.y, columns.get(selectedCell.x)
									.getLeft()
									+ columns.get(selectedCell.x).getWidth(), cellSize
									* selectedCell.y + cellSize);
					cursorDrawable.draw(canvas);
					return;
				} else {
					float x = getScrollX() + getWidth();
					float posY = cellSize * selectedCell.y + cellSize / 2;
					float angle = 135;
					if (posY < getScrollY()) {
						angle -= ((getScrollY() - posY) / (scaledCellSize / 2))
								* 45;
						posY = getScrollY();
					} else if (posY > getScrollY() + getHeight()) {
						angle += ((posY - (getScrollY() + getHeight())) / (scaledCellSize / 2))
								* 45;
						posY = getScrollY() + getHeight();
					}

					matrix.postRotate(angle);
					matrix.postTranslate(x, posY);
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				}
			} else {
				if (selectedCell.x < visibleRange.left) {
					// スクロールし、セルがスクロールアウトして左下に消えている
					float x = getScrollX();
					float y = getScrollY() + getHeight();
					float angle = -90;
					matrix.postRotate(angle);
					matrix.postTranslate(x, y);
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				} else if (visibleRange.left <= selectedCell.x
						&& selectedCell.x <= visibleRange.right) {
					// スクロールし、セルが下に消えているが列が表示されている場合
					float angle = -135;
					int columnLeft = columns.get(selectedCell.x).getLeft();
					int columnRight = columns.get(selectedCell.x).getWidth() + columnLeft;
					float x = (columnLeft + columnRight) / 2;
					// Same clamping as the top case, with the angle adjusted in the opposite
					// direction.
					if (x <= getScrollX() + scaledCellSize / 2) {
						x = getScrollX() + scaledCellSize / 2;
						if (x > columnRight) {
							float offset = (x - columnRight)
									/ (scaledCellSize / 2);
							angle += offset * 45;
							x = columnRight;
						}
					} else if (x >= getScrollX() + getWidth() - scaledCellSize / 2) {
						x = getScrollX() + getWidth() - scaledCellSize / 2;
						if (x < columnLeft) {
							float offset = (columnLeft - x)
									/ (scaledCellSize / 2);
							angle -= offset * 45;
							x = columnLeft;
						}
					}

					matrix.postRotate(angle);
					matrix.postTranslate(x, getScrollY() + getHeight());
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				} else {
					float x = getScrollX() + getWidth();
					float y = getScrollY() + getHeight();
					float angle = 180;
					matrix.postRotate(angle);
					matrix.postTranslate(x, y);
					canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
					return;
				}
			}
		} finally {
			canvas.restore();
		}
	}

	public void refresh() {
		// Drops all cached, pooled and child views, so every visible cell is requested again and
		// laid out at the current column widths.
		viewCache.clear();
		recycledViews.clear();
		super.removeAllViews();
		clampScrollPosition();
		layoutVisibleViews();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The passed bounds are ignored; placement comes only from the columns, cellSize and the
		// scroll offset.
		clampScrollPosition();
		layoutVisibleViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// A touch that lands during a fling does not start a tap.
			if (getTouchMode() != TouchScrollLayout.TouchMode.TOUCH_MODE_FLING) {
				pressMode = PressMode.PRESS_MODE_PREPRESS;
				if (pressModeReset == null) {
					pressModeReset = new PressModeReset();
				}
				postDelayed(pressModeReset, ViewConfiguration.getTapTimeout());
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (event.getPointerCount() == 2) {
				// ピンチイン、またはピンチアウト開始。アクティブな列を検出
				float posXs = (event.getX(0) + event.getX(1)) / 2;
				for (int j = visibleRange.left; j < columns.size(); j++) {
					Column column = columns.get(j);
					if (column.getLeft() <= getScrollX() + posXs
							&& getScrollX() + posXs < column.getLeft()
									+ column.getWidth()) {
						pinchColumn = j;
						break;
					}
				}
				pinchSpan = (int) Math.abs(event.getX(0) - event.getX(1));
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The column widens by the change in span while the view scrolls by half of it, so the
			// column grows on both sides; shrinking by 20 at scrollX 0 asks for -10, scrollTo
			// clamps to 0, cropOffset is -10 and the width changes by only -10.
			if (event.getPointerCount() == 2 && pinchColumn < columns.size()) {
				if (columnResizable) {
					int currentSpan = (int) Math.abs(event.getX(0) - event.getX(1));
					int offset = currentSpan - pinchSpan;

					Column column = columns.get(pinchColumn);
					int scrollX = getScrollX() + offset / 2;
					scrollTo(scrollX, getScrollY());
					// スクロール範囲で切り詰められた分
					int cropOffset = scrollX - getScrollX();
					int newColumnWidth = column.getWidth() + offset - cropOffset;
					setColumnWidth(pinchColumn, newColumnWidth);
					refresh();
					pinchSpan = currentSpan;
				}
				pressMode = PressMode.PRESS_MODE_REST;
			} else {
				// lastTouch holds the previous event, so this compares movement between
				// consecutive events, not distance from the down point.
				if (Math.abs(lastTouch.x - event.getX()) > touchSlop2
						|| Math.abs(lastTouch.y - event.getY()) > touchSlop2) {
					removeCallbacks(pressModeReset);
					pressMode = PressMode.PRESS_MODE_REST;
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (pressMode == PressMode.PRESS_MODE_PREPRESS
					|| pressMode == PressMode.PRESS_MODE_PRESSED) {
				removeCallbacks(pressModeReset);
				pressMode = PressMode.PRESS_MODE_REST;
				// Only a single remaining pointer produces a click.
				if (event.getPointerCount() == 1) {
					post(clickRunner);
				}
			}
			break;
		}
		}

		lastTouch.set(event.getX(), event.getY());
		// The base class gets scrolling turned off while two or more pointers are down, so a pinch
		// does not also scroll; both flags are restored afterwards and every event is consumed.
		boolean hScroll = isHorizontalScrollEnabled();
		boolean vScroll = isVerticalScrollEnabled();
		setHorizontalScrollEnabled(hScroll && event.getPointerCount() == 1);
		setVerticalScrollEnabled(vScroll && event.getPointerCount() == 1);
		super.onTouchEvent(event);
		setHorizontalScrollEnabled(hScroll);
		setVerticalScrollEnabled(vScroll);
		return true;
	}

	@Override
	public boolean performClick() {
		// タッチ位置から、行列を検出しセルをアクティブにする
		float posY = lastTouch.y;
		float posX = lastTouch.x;

		int column = -1;
		try {
			// visibleRange.leftのレフト座標
			float leftPos = columns.get(visibleRange.left).getLeft() - getScrollX();

			for (int i = visibleRange.left; i < columns.size()
					&& leftPos < getWidth(); i++) {
				Column col = columns.get(i);
				if (col.getLeft() <= getScrollX() + posX
						&& getScrollX() + posX < col.getLeft() + col.getWidth()) {
					column = i;
					break;
				}
				leftPos += col.getWidth();
			}
		} catch (IndexOutOfBoundsException ex) {
			// セクション側に何もない範囲をクリックしている場合はここに入る
			return false;
		}
		// Row from content y: scrollY 120, posY 50 and cellSize 40 give row 4; rows at or past the
		// row count become -1.
		int row = (int) ((getScrollY() + posY) / cellSize);
		if (adapter == null || row >= adapter.getRowCount()) {
			row = -1;
		}

		// 選択中のエリアをクリックした場合はオフにする
		if (selectedCell != null && selectedCell.x == column && selectedCell.y == row) {
			setSelectedCell(null);
		} else if (column != -1 && row != -1) {
			// クリックしたセルを選択する
			setSelectedCell(new Point(column, row));
		}

		return super.performClick();
	}

	@Override
	public void removeAllViews() {
		// Unlike refresh(), this also drops the columns and the selection.
		columns.clear();
		viewCache.clear();
		recycledViews.clear();
		selectedCell = null;
		super.removeAllViews();
		// With columns cleared the width limit drops to zero, while the height limit still follows
		// any adapter that remains set.
		clampScrollPosition();
	}

	/**
	 * 指定位置へスクロールする
	 */
	@Override
	public void scrollTo(int scrollX, int scrollY) {
		int oldScrollX = getScrollX();
		// Limits come from the last clampScrollPosition, so sizes must be updated before scrolling
		// into new space.
		Point maxArea = getMaxScrollArea();

		if (scrollX < 0) {
			scrollX = 0;
		} else if (scrollX > maxArea.x) {
			scrollX = maxArea.x;
		}

		if (scrollY < 0) {
			scrollY = 0;
		} else if (scrollY > maxArea.y) {
			scrollY = maxArea.y;
		}

		Rect oldVisibleRange = new Rect(visibleRange);

		// The new left column is searched from the old one, backwards when scrolling left and
		// forwards otherwise; it matches when scrollX lies from its left minus one up to its right
		// edge, so with lefts 1, 102, 203 and width 100, scrollX 150 selects column 1.
		if (visibleRange.left < columns.size()) {
			int offset = scrollX < oldScrollX ? -1 : 1;
			for (int index = visibleRange.left; index < columns.size() && index >= 0; index += offset) {
				Column column = columns.get(index);
				int columnLeft = column.getLeft();
				if (columnLeft - 1 <= scrollX
						&& scrollX < column.getLeft() + column.getWidth()) {
					visibleRange.left = index;
					break;
				}
			}
		} else {
			// セルが範囲外
			visibleRange.left = columns.size() - 1;
			if (visibleRange.left < 0) {
				visibleRange.left = 0;
			}
		}

		// 表示範囲右端検索
		visibleRange.right = columns.size() - 1;
		for (int index = visibleRange.left; index < columns.size(); index++) {
			Column column = columns.get(index);
			int columnRight = column.getLeft() + column.getWidth() + 1;
			if (columnRight > scrollX + getWidth()) {
				visibleRange.right = index;
				break;
			}
		}
		if (visibleRange.right < 0) {
			visibleRange.right = 0;
		}

		// adapter未設定
		if (adapter == null) {
			visibleRange.top = 0;
			visibleRange.bottom = 0;
		} else {
			// 表示範囲上下検索
			visibleRange.top = scrollY / cellSize;
			if (visibleRange.top < 0) {
				visibleRange.top = 0;
			}
			visibleRange.bottom = visibleRange.top + getHeight() / cellSize;
			if (visibleRange.bottom > adapter.getRowCount()) {
				visibleRange.bottom = adapter.getRowCount() - 1;
			}
			if (visibleRange.bottom < 0) {
				visibleRange.bottom = 0;
			}
		}

		super.scrollTo(scrollX, scrollY);
		// Children are re-laid only when the index window changes; invalidate always runs so the
		// lines and arrow follow every scroll.
		if (!oldVisibleRange.equals(visibleRange)) {
			layoutVisibleViews();
		}
		invalidate();
	}

	public void setArrowVisible(boolean arrowVisible) {
		this.arrowVisible = arrowVisible;
	}

	public void setColumnWidth(int column, int width) {
		// An index outside the column list makes ArrayList.get throw.
		Column col = columns.get(column);
		int oldWidth = col.getWidth();
		col.setWidth(width);
		// Cell views keep their bounds until refresh; the pinch path calls refresh right after
		// this.
		clampScrollPosition();

		if (changeListener != null) {
			// The listener gets the stored width, after the minimum is applied, and the old width.
			changeListener.onCellSizeChanged(column, col.getWidth(), oldWidth);
		}
	}

	/**
	 * セルクリック時に呼ばれるOnClickListenerをセットする
	 */
	public void setOnCellClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setOnSheetChangeListener(OnCellSizeChangedListener l) {
		changeListener = l;
	}

	public void setAdapter(SheetAdapter adapter) {
		// Clears the columns, caches and selection before the new adapter is applied.
		removeAllViews();

		this.adapter = adapter;
		// An adapter with zero columns is treated as no adapter.
		if (this.adapter == null || this.adapter.getColumnCount() == 0) {
			this.adapter = null;
		} else {
			Column prev = null;
			for (int i = 0; i < this.adapter.getColumnCount(); i++) {
				// Each new column starts at width 100 chained after the previous one, without the
				// minColumnWidth clamp.
				Column item = new Column(prev);
				columns.add(item);
				prev = item;
			}
			// Reapplying the current size notifies the listener and recomputes the scroll limits
			// for the new row count.
			setCellSize(cellSize);
		}
	}

	/**
	 * 選択中のセルの色を設定する
	 */
	public void setHighlightColor(int color) {
		// Any alpha in the argument is discarded: the cursor gets alpha 0x96 and the arrow full
		// alpha, and SRC_IN tints each shape with that color.
		color = color & 0x00FFFFFF;
		PorterDuffColorFilter filter = new PorterDuffColorFilter(0x96000000 + color,
				PorterDuff.Mode.SRC_IN);
		cursorDrawable.setColorFilter(filter);
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0xFF000000 + color,
				PorterDuff.Mode.SRC_IN);
		arrowPaint.setColorFilter(colorFilter);

	}

	public void setMinColumnWidth(int width) {
		// Zero or negative widths are rejected with IllegalArgumentException.
		if (width <= 0) {
			throw new IllegalArgumentException("min width must be larger than 0");
		}
		minColumnWidth = width;
	}

	/**
	 * Returns the on-screen cell view when cached, else a fresh adapter view not attached to this
	 * grid; the listed exceptions from the adapter yield null.
	 */
	public View getSelectedValue() {
		View v = null;
		try {
			if (selectedCell != null) {
				v = obtainView(selectedCell.x, selectedCell.y);
			}
		} catch (CursorIndexOutOfBoundsException e) {

		} catch (IllegalStateException e) {

		}
		return v;
	}

	/**
	 * Returns null without an adapter; otherwise the cached view, or an adapter view built from
	 * the front of the pool or from nothing.
	 */
	private View obtainView(int column, int row) {
		if (adapter != null) {
			SparseArray<View> rowViews = viewCache.get(row);
			if (rowViews != null) {
				View v = rowViews.get(column);
				if (v != null) {
					return v;
				}
			}

			if (recycledViews.size() == 0) {
				return adapter.getView(column, row, null, (SpreadSheetView) getParent());
			} else {
				return adapter.getView(column, row, recycledViews.remove(0),
						(SpreadSheetView) getParent());
			}
		}
		return null;

	}

	public void setColumnResizable(boolean resizable) {
		columnResizable = resizable;
	}

	public int getColumnWidth(int column) {
		Column col = columns.get(column);
		return col.width;
	}

	/**
	 * The click listener receives the selected cell's view, or null when the selection is cleared
	 * or obtaining the view throws one of the caught exceptions, which also clears the selection.
	 */
	public void setSelectedCell(Point pt) {
		if (pt == null) {
			selectedCell = null;
		} else {
			selectedCell = pt;
		}

		if (selectedCell == null) {
			if (clickListener != null) {
				clickListener.onClick(null);
			}
		} else {
			try {
				if (clickListener != null) {
					clickListener.onClick(obtainView(pt.x, pt.y));
				}
			} catch (CursorIndexOutOfBoundsException e) {
				selectedCell = null;
				if (clickListener != null) {
					clickListener.onClick(null);
				}
			} catch (IllegalStateException e) {
				selectedCell = null;
				if (clickListener != null) {
					clickListener.onClick(null);
				}
			} catch (NullPointerException e) {
				selectedCell = null;
				if (clickListener != null) {
					clickListener.onClick(null);
				}
			}
		}
		// Redraws so the cursor or arrow moves to the new selection.
		invalidate();
	}

}

/*
 * Draws a three-row answer table: a wide label column followed by ten numbered columns, with the
 * learner's answers in gray on the middle row and the reference answers in red on the bottom row.
 * onMeasure sizes the view from the width given to setScreenWidth, minus the LinearLayout margins.
 * It splits that width into twelve units: the label column takes two units and each answer column
 * one, and the cell height is five quarters of a unit. onDraw recomputes the same geometry from
 * the measured width, then walks column by column and row by row, drawing each border and then its
 * centered text.
 */
package com.lanvatia.elearning.ui.result.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FormView extends View {

	private static final String TAG = "FormView";
	private int firstX = 0;// 第一个四边形左上顶点x坐标
	private int firstY = 0;// 第一个四边形左上顶点y坐标
	private int screenWidth = 0;
	private int firstWidth;// 第一列单元格的宽度
	private int columnWidth;// 列宽
	private int sideY;// 单元格高度
	private int textSize;

	private int secondX;
	private int secondY;

	private int columnCount = 11;// 列数
	private int rowCount = 3;// 行数

	/**
	 * Bottom-row values, indexed by column number minus one, drawn in red.
	 */
	private List<String> trueanswerList = new ArrayList<String>();
	/**
	 * Middle-row values, indexed by column number minus one, drawn in gray.
	 */
	private List<String> answerList = new ArrayList<String>();

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cast requires this view to be placed inside a LinearLayout.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();
		int marginLeft = param.leftMargin;
		int marginRight = param.rightMargin;
		int marginTop = param.topMargin;
		int marginBottom = param.bottomMargin;
		// screenWidth stays 0 until setScreenWidth is called, so the view measures to zero width
		// before that.
		int width = screenWidth - (marginLeft+marginRight);
		
		int columnWidth = width / 12;//平均分12列
		// With a 600-pixel width a unit is 50 and the row height is 62 (62.5 truncated), so the
		// height is 186 plus the vertical margins.
		sideY = (columnWidth * 5) / 4;
		setMeasuredDimension(width, sideY * rowCount + marginTop + marginBottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawForm(canvas);
	}

	/**
	 * 绘制表格
	 * 
	 * @param canvas
	 */
	private void drawForm(Canvas canvas) {
		// 绘制格子的画笔
		Paint formPaint = new Paint();
		formPaint.setAntiAlias(true);
		formPaint.setColor(Color.rgb(208, 208, 208));
		formPaint.setStyle(Paint.Style.STROKE);
		formPaint.setStrokeWidth(2f);
		int i, j, cellX, cellY, cellBX, cellBY;
		
		// Recomputed from the measured width so the drawing matches onMeasure; a 50-pixel unit
		// gives a 100-pixel label column and a row height of 62.
		columnWidth = getMeasuredWidth() / 12;//平均分12列
		firstWidth = columnWidth *2;
		
		secondX = firstWidth;
		sideY = (columnWidth * 5) / 4;
		secondY = sideY;

		for (i = 0; i < columnCount; i++) {// 第i列
			for (j = 0; j < rowCount; j++) {// 第j行
				if (i == 0) {// 第一列
					cellX = firstX + firstWidth * i;
					cellY = firstY + sideY * j;
					cellBX = firstX + firstWidth * (i + 1);
					cellBY = firstY + sideY * (j + 1);
				} else {
					// secondY equals sideY, so cellY works out to j * sideY, the same rows as
					// column 0; with a 50-pixel unit, column 3 row 2 spans x 200 to 250 and y 124
					// to 186.
					cellX = secondX + (i - 1) * columnWidth;
					cellY = secondY + (j - 1) * sideY;
					cellBX = secondX + columnWidth * i;
					cellBY = secondY + sideY * j;
				}
				canvas.drawRect(cellX, cellY, cellBX, cellBY, formPaint);

				// columnIndex is 0 only in column 0, and index / columnCount is then the row number, which
				// picks the row label.
				int index = i + (columnCount * j);
				int columnIndex = index % columnCount;
				if (columnIndex == 0) {
					drawText(canvas, cellX, cellY, cellBX, cellBY, index / columnCount);
				} 
				if(i != 0){  //从第二列开始 
					if(j == 0){
						// The header row numbers the answer columns 1 to 10.
						drawCellText(canvas, cellX, cellY, cellBX, cellBY, i+"", 0);
					}else if(j == 1){
						// Both lists must hold at least columnCount - 1 (10) entries, or get(i-1)
						// throws.
						drawCellText(canvas, cellX, cellY, cellBX, cellBY, answerList.get(i-1), 0);
					}else if(j == 2){
						drawCellText(canvas, cellX, cellY, cellBX, cellBY, trueanswerList.get(i-1), 1);
					}
				}
			}
		}
	}

	/**
	 * Labels the first column; row 0 and any row above 2 stay blank.
	 */
	private void drawText(Canvas canvas, int cellX, int cellY, int cellBX, int cellBY, int row) {
		switch (row) {
		case 0:
			drawCellText(canvas, cellX, cellY, cellBX, cellBY, "", 0);
			break;
		case 1:
			drawCellText(canvas, cellX, cellY, cellBX, cellBY, "你的答案", 0);
			break;
		case 2:
			drawCellText(canvas, cellX, cellY, cellBX, cellBY, "参考答案", 0);
			break;
		default:
			drawCellText(canvas, cellX, cellY, cellBX, cellBY, "", 0);
			break;
		}
	}

	/**
	 * 填充单元格里的文字
	 * 
	 * @param canvas
	 * @param cellX
	 *            单元格左上角x坐标
	 * @param cellY
	 *            单元格左上角y坐标
	 * @param cellBX
	 *            单元格右下角x坐标
	 * @param cellBY
	 *            单元格右下角y坐标
	 */

	private void drawCellText(Canvas canvas, int cellX, int cellY, int cellBX,
			int cellBY, String text, int choose) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		// choose 1 paints the text red; any other value paints it dark gray.
		if(choose==1){
			textPaint.setColor(Color.RED);
		}else{
			textPaint.setColor(Color.rgb(85, 85, 85));
		}
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// textSize holds the value computed by the previous drawCellText call, so each cell uses
		// the size set while drawing the one before it; the first cell drawn uses the initial 0.
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		drawCellText(canvas, cellX, cellY, cellBX, cellBY, text, textPaint);
	}

	private void drawCellText(Canvas canvas, int cellX, int cellY, int cellBX,
			int cellBY, String text, Paint textPaint) {
		Rect rect = new Rect(cellX, cellY, cellBX, cellBY);
		// Two fifths of the cell height, with the division rounded down: a 62-pixel cell gives 12
		// * 2 = 24.
		textSize = ((cellBY - cellY) / 5) * 2;
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();// 计算了绘制文字时的字符宽高、ascent距离等数据。
		// Centers the font box vertically: half of the space left after the font height goes above
		// it, and subtracting the negative top moves from the box top to the baseline.
		int baseline = rect.top
				+ ((rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
		canvas.drawText(text == null ? "" : text, rect.centerX(), baseline,
				textPaint);
	}


	public List<String> getTrueanswerList() {
		return trueanswerList;
	}

	/**
	 * Only stores the list without redrawing; the list is read at the next draw.
	 */
	public void setTrueanswerList(List<String> trueanswerList) {
		this.trueanswerList = trueanswerList;
	}


	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		// requestLayout reruns onMeasure with the new width, and invalidate then redraws the
		// table.
		this.requestLayout();
		this.invalidate();
	}

	public List<String> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<String> answerList) {
		this.answerList = answerList;
	}
}

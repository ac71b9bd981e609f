/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a pie chart. Each entry is a slice, clockwise from the rotation angle (degrees from three
 * o'clock), sized by its share of the total, with its x label and its value (or its percentage of
 * the total, when percent values are used) written on it. The hole in the middle (its radius a
 * percentage of the pie's) is white unless made transparent, and the centre text is written in it.
 * The selected slice moves out by the data set's selection shift. The pie draws no legend and does
 * not rotate, so the rotation and transparent circle settings change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
	private boolean usePercentValues;
	private boolean drawCenterText = true;
	private String centerText = "";
	private boolean drawHole = true;
	private boolean holeTransparent;
	private float holeRadius = 50;
	private float rotationAngle = 270;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeTransparent = enabled;
		invalidate();
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f - dp(data.getDataSet().getSelectionShift());
	}

	private float innerRadius() {
		return drawHole ? radius() * holeRadius / 100 : 0;
	}

	private float total() {
		float total = 0;
		for (Entry entry : data.getDataSet().getEntries()) {
			total += entry.getVal();
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data only the description is drawn, where the library writes a no-data message
		// in the chart.
		if (data == null) {
			return;
		}
		PieDataSet dataSet = data.getDataSet();
		List<String> xVals = data.getXVals();
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		float radius = radius();
		float inner = innerRadius();
		float total = total();
		Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint value = textPaint(data.getValueTextSize(), data.getValueTextColor());
		float angle = rotationAngle;
		for (int i = 0; i < dataSet.getEntries().size(); i++) {
			Entry entry = dataSet.getEntries().get(i);
			float sweep = total == 0 ? 0 : Math.min(359.9f, 360 * entry.getVal() / total);
			double middle = Math.toRadians(angle + sweep / 2);
			float shift = selected != null && selected.getXIndex() == entry.getXIndex() ? dp(dataSet.getSelectionShift()) : 0;
			float x = centreX + (float) Math.cos(middle) * shift;
			float y = centreY + (float) Math.sin(middle) * shift;
			Path path = new Path();
			path.arcTo(new RectF(x - radius, y - radius, x + radius, y + radius), angle, sweep, true);
			if (inner > 0) {
				path.arcTo(new RectF(x - inner, y - inner, x + inner, y + inner), angle + sweep, -sweep);
			} else {
				path.lineTo(x, y);
			}
			path.close();
			slice.setColor(dataSet.getColor(i));
			canvas.drawPath(path, slice);
			float textX = x + (float) Math.cos(middle) * (radius + inner) / 2;
			float textY = y + (float) Math.sin(middle) * (radius + inner) / 2;
			if (entry.getXIndex() < xVals.size()) {
				canvas.drawText(xVals.get(entry.getXIndex()), textX, textY, value);
			}
			float shown = usePercentValues && total != 0 ? 100 * entry.getVal() / total : entry.getVal();
			canvas.drawText(format(shown, entry, 0), textX, textY + value.getFontSpacing(), value);
			angle += sweep;
		}
		if (drawHole && !holeTransparent) {
			slice.setColor(Color.WHITE);
			canvas.drawCircle(centreX, centreY, inner, slice);
		}
		if (drawCenterText && centerText != null) {
			Paint text = textPaint(12, Color.DKGRAY);
			String[] lines = centerText.split("\n");
			float lineY = centreY - (lines.length - 2) * text.getFontSpacing() / 2 - text.descent();
			for (String line : lines) {
				canvas.drawText(line, centreX, lineY, text);
				lineY += text.getFontSpacing();
			}
		}
	}

	@Override
	Highlight highlightAt(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double distance = Math.hypot(dx, dy);
		if (distance < innerRadius() || distance > radius() + dp(data.getDataSet().getSelectionShift())) {
			return null;
		}
		double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
		float total = total();
		float end = 0;
		for (Entry entry : data.getDataSet().getEntries()) {
			end += total == 0 ? 0 : 360 * entry.getVal() / total;
			if (angle < end) {
				return new Highlight(entry.getXIndex(), 0);
			}
		}
		return null;
	}

	@Override
	Entry entryFor(Highlight highlight) {
		return find(data.getDataSet().getEntries(), highlight.getXIndex());
	}
}

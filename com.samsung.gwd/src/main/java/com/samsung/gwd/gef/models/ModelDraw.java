/*
 * Holds the settings for one drawn component: a method code, an SWT colour with its code string,
 * an alpha, a label, and an optional _ModelDraw record with path, pivot, angle and value range,
 * radius, thickness, dash and source. The copy constructor rebuilds that record through setDraw,
 * then restores the fields setDraw does not take. setSource and setDash write into the record, so
 * setDraw must run before them.
 */
package com.samsung.gwd.gef.models;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ModelDraw extends ModelComponent {
	public int method;
	public Color color;
	public String colorCode;
	public int alpha;
	public Label label;
	
	/**
	 * Non-static, so each instance needs an enclosing ModelDraw.
	 */
	public class _ModelDraw {
		public String path;
		public String method;
		public int pivot_x;
		public int pivot_y;
		public double start_angle;
		public double end_angle;
		public int start_value;
		public String end_value;
		public int radius;
		public int thickness;
		
		public double dash1;
		public double dash2;
		
		public String source;
	}
	
	public _ModelDraw draw;
	
	public ModelDraw() {
	}
	
	public ModelDraw(Rectangle rect) {
		this.rect = rect;
	}

	public ModelDraw(ModelComponent parent, ModelDraw obj) {
		super(parent, obj);
		method = obj.method;
		// Only the reference is copied, so the clone and the original share one Color object.
		color = obj.color;
		colorCode = obj.colorCode;
		alpha = obj.alpha;
		// When the original has no draw record, the copy's draw stays null.
		if (obj.draw != null) {
			setDraw(obj.draw.path, obj.draw.pivot_x, obj.draw.pivot_y, obj.draw.start_angle, obj.draw.end_angle, obj.draw.start_value, obj.draw.end_value, obj.draw.radius, obj.draw.thickness);
			// These lines must follow setDraw, because the fresh record it builds has no method,
			// source or dash yet.
			draw.method = obj.draw.method;
			draw.source = obj.draw.source;
			setDash(obj.draw.dash1, obj.draw.dash2);
		}
	}

	@Override
	public ModelDraw createClone(ModelComponent parent) {
		return new ModelDraw(parent, this);
	}

	/**
	 * Empty, so applying ambient mode leaves a draw unchanged.
	 */
	@Override
	public void applyAmbient() {
	}

	public void setDraw(String _path, int _pivot_x, int _pivot_y, double _start_angle, double _end_angle, int _start_value, String _end_value, int _radius, int _thickness) {
		// Replaces any earlier draw, losing a previously set source and dash.
		draw = new _ModelDraw();
		draw.path = _path;
		draw.pivot_x = _pivot_x;
		draw.pivot_y = _pivot_y;
		draw.start_angle = _start_angle;
		draw.end_angle = _end_angle;
		draw.start_value = _start_value;
		draw.end_value = _end_value;
		draw.radius = _radius;
		draw.thickness = _thickness;
	}
	/**
	 * Requires setDraw to have been called first; draw is null until then.
	 */
	public void setSource(String _source) {
		this.draw.source = _source;
	}
	public void setColor(Color _color) {
		this.color = _color;
	}
	/**
	 * Requires setDraw to have been called first, as setSource does.
	 */
	public void setDash(double _dash1, double _dash2) {
		this.draw.dash1 = _dash1;
		this.draw.dash2 = _dash2;
	}
	
	@Override
	public void setAlpha(int _alpha) {
		this.alpha = _alpha;
	}
	public void setLabel(Label _label){ this.label = _label; }

}

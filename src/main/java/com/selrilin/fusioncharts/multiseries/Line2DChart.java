/*
 * Holds the display settings and data references for a line chart as a mutable bean with one
 * getter and setter per field. Display settings start with preset values, while toObject, styles,
 * name, type, size, categories and dataSets stay null until set. Every field is a reference type,
 * so any setting can become null, and no setter validates or copies what it receives.
 */
package com.selrilin.fusioncharts.multiseries;

import java.util.Collection;
import java.util.List;

public class Line2DChart {

	/**
	 * Caption and subcaption start as fixed sample text, so their getters return that text rather
	 * than null when the setters are never called.
	 */
	private String caption = "Daily Visits";
	private String subcaption = "(from 8/6/2006 to 8/12/2006)";
	/**
	 * Numeric settings are boxed Integers, so a setter can store null and a caller that unboxes
	 * the getter result would then hit a NullPointerException.
	 */
	private Integer lineThickness = new Integer(1);
	private Boolean showValues = Boolean.FALSE;
	private Integer formatNumberScale = new Integer(0);
	private Integer anchorRadius = new Integer(2);
	private Integer divLineAlpha = new Integer(20);
	/**
	 * Colors are six hex-digit strings with no leading '#'; nothing here checks that a replacement
	 * keeps that form.
	 */
	private String divLineColor = "CC3300";
	private Boolean divLineIsDashed = Boolean.TRUE;
	private Boolean showAlternateHGridColor = Boolean.TRUE;
	private Integer alternateHGridAlpha = new Integer(5);
	private String alternateHGridColor = "CC3300";
	private Integer shadowAlpha = new Integer(40);
	private Integer labelStep = new Integer(2);
	private Integer numvdivlines = new Integer(5);
	private Integer chartRightMargin = new Integer(5);
	/**
	 * bgColor packs two comma-separated colors into one string, so splitting or counting the
	 * entries is left to whoever reads it.
	 */
	private String bgColor = "FFFFFF,CC3300";
	private Integer bgAngle = new Integer(270);
	/**
	 * bgAlpha likewise holds two comma-separated numbers as text, and nothing here checks that its
	 * entry count matches bgColor.
	 */
	private String bgAlpha = "10,10";
	
	private String toObject;
	
	/**
	 * styles is a plain String, not the Styles class from this package.
	 */
	private String styles;
	private String name;
	private String type;
	private Integer size;
	
	/**
	 * categories and dataSets are raw, package-private collections, so any object type can go in
	 * and same-package code can reach them without the accessors.
	 */
	List categories;
	Collection dataSets;
	
	public Integer getAlternateHGridAlpha() {
		return alternateHGridAlpha;
	}

	public void setAlternateHGridAlpha(Integer alternateHGridAlpha) {
		this.alternateHGridAlpha = alternateHGridAlpha;
	}

	public String getAlternateHGridColor() {
		return alternateHGridColor;
	}

	public void setAlternateHGridColor(String alternateHGridColor) {
		this.alternateHGridColor = alternateHGridColor;
	}

	public Integer getAnchorRadius() {
		return anchorRadius;
	}

	public void setAnchorRadius(Integer anchorRadius) {
		this.anchorRadius = anchorRadius;
	}

	public String getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(String bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public Integer getBgAngle() {
		return bgAngle;
	}

	public void setBgAngle(Integer bgAngle) {
		this.bgAngle = bgAngle;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it change this chart's
	 * categories.
	 */
	public List getCategories() {
		return categories;
	}

	/**
	 * Keeps the caller's list by reference; later edits to that list show through getCategories.
	 */
	public void setCategories(List categories) {
		this.categories = categories;
	}

	public Integer getChartRightMargin() {
		return chartRightMargin;
	}

	public void setChartRightMargin(Integer chartRightMargin) {
		this.chartRightMargin = chartRightMargin;
	}

	/**
	 * Typed as Collection, so unlike categories it promises no index access or order.
	 */
	public Collection getDataSets() {
		return dataSets;
	}

	public void setDataSets(Collection dataSets) {
		this.dataSets = dataSets;
	}

	public Integer getDivLineAlpha() {
		return divLineAlpha;
	}

	public void setDivLineAlpha(Integer divLineAlpha) {
		this.divLineAlpha = divLineAlpha;
	}

	public String getDivLineColor() {
		return divLineColor;
	}

	public void setDivLineColor(String divLineColor) {
		this.divLineColor = divLineColor;
	}

	public Boolean getDivLineIsDashed() {
		return divLineIsDashed;
	}

	public void setDivLineIsDashed(Boolean divLineIsDashed) {
		this.divLineIsDashed = divLineIsDashed;
	}

	public Integer getFormatNumberScale() {
		return formatNumberScale;
	}

	public void setFormatNumberScale(Integer formatNumberScale) {
		this.formatNumberScale = formatNumberScale;
	}

	public Integer getLabelStep() {
		return labelStep;
	}

	public void setLabelStep(Integer labelStep) {
		this.labelStep = labelStep;
	}

	public Integer getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(Integer lineThickness) {
		this.lineThickness = lineThickness;
	}

	public Integer getNumvdivlines() {
		return numvdivlines;
	}

	public void setNumvdivlines(Integer numvdivlines) {
		this.numvdivlines = numvdivlines;
	}

	public Integer getShadowAlpha() {
		return shadowAlpha;
	}

	public void setShadowAlpha(Integer shadowAlpha) {
		this.shadowAlpha = shadowAlpha;
	}

	public Boolean getShowAlternateHGridColor() {
		return showAlternateHGridColor;
	}

	public void setShowAlternateHGridColor(Boolean showAlternateHGridColor) {
		this.showAlternateHGridColor = showAlternateHGridColor;
	}

	public Boolean getShowValues() {
		return showValues;
	}

	public void setShowValues(Boolean showValues) {
		this.showValues = showValues;
	}

	public String getSubcaption() {
		return subcaption;
	}

	public void setSubcaption(String subcaption) {
		this.subcaption = subcaption;
	}

	public String getStyles() {
		return styles;
	}

	public void setStyles(String styles) {
		this.styles = styles;
	}

	public String getToObject() {
		return toObject;
	}

	public void setToObject(String toObject) {
		this.toObject = toObject;
	}

	/**
	 * name, size and type have no defaults, so these getters return null until the matching setter
	 * runs.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

package com.selrilin.fusioncharts.multiseries;

/**
 * The style a Definition holds.
 */
public class Style {
}

package com.selrilin.fusioncharts.multiseries;

import java.util.List;

/**
 * The fields are package-private and have no accessors, so only code in this package can read
 * them.
 */
public class Styles {
	
	Definition definition;
	List application;
}

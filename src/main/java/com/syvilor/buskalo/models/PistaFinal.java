/*
 * Extends Pista with one package-visible int field, tipopistafinal.
 */
package com.syvilor.buskalo.models;

public class PistaFinal extends Pista {
	int tipopistafinal;
}

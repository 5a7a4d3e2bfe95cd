package com.alrero.android.scientificplotter.util;

import java.io.Serializable;

/**
 * A PairOfValues is a wrapper of a Key value pair to have the option to save variable datatypes in one list.
 * 
 * 
 *
 * @param <T>
 */
public class PairOfValues<T,E> implements Serializable {

	private static final long serialVersionUID = 442823458270194218L;

	public T firstValue;
	public E secondValue;

	public PairOfValues(T firstValue, E secondValue) {
		super();
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	/**
	 * Both values start as null, so users must check before dereferencing.
	 */
	public PairOfValues() {
		super();
		this.firstValue = null;
		this.secondValue = null;
	}
}

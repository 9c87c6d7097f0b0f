/*
 * Tracks a page position. The current page is clamped to at least 1, and the pages before and
 * after it are kept alongside, together with a settable number. nextPage advances all three
 * positions together.
 */
package com.lorraria.db;

public class Page {
	private int currnet;
	private int pre;
	private int back;
	private int number;

	public Page(int currnet, int number) {
		
		this.currnet = currnet;
		// Any value below 1, including 0 and negatives, becomes 1, so pre is never below 0.
		if (this.currnet < 1) {
			this.currnet = 1;
		}

		this.number = number;

		// For currnet 3: pre is 2, back is 4.
		this.pre = this.currnet - 1;
		this.back = this.currnet + 1;
		if (this.back < 0) {
			this.back = 0;
		}
	}

	public int getPre() {
		return this.pre;
	}

	public int getCurrnet() {
		return this.currnet;
	}

	public int getBack() {
		return this.back;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void nextPage() {
		// All three move together, so pre and back stay one below and one above currnet; from 3
		// (2, 4) this gives 4 (3, 5).
		this.currnet += 1;
		this.back += 1;
		this.pre += 1;
	}
}

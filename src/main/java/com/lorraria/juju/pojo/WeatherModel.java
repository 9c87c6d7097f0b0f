/*
 * Holds one day's weather as strings: icon key, temperatur, info and day.
 */
package com.lorraria.juju.pojo;

public class WeatherModel {
	private static final long serialVersionUID = 8097216017268270364L;
	public String iconKey;
	public String temperatur;
	public String info;
	public String day;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Shows only temperatur and info; iconKey and day are left out.
	 */
	@Override
	public String toString() {
		return "Weather [temperatur=" + temperatur + ", info=" + info + "]";
	}
}

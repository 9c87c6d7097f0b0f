/*
 * Wraps a list of groups as CircleModel entries and has no paging fields.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class CircleFollowResult implements Serializable {
	private static final long serialVersionUID = -5596957909007686624L;
	public List<CircleModel> groupList;
}

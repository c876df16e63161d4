package com.belvanix.footballradar.object;

/**
 * 登录用户信息；未登录时 id 为 null
 */
public class User {
	public String id;
	public String name;
	public String balance;
	public String freeze;
	private String eStatus = "";
	private String rank;
	private String drawBal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}

	public String getEstatus() {
		return eStatus;
	}

	public void setEstatus(String eStatus) {
		this.eStatus = eStatus;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDrawBal() {
		return drawBal;
	}

	public void setDrawBal(String drawBal) {
		this.drawBal = drawBal;
	}
}

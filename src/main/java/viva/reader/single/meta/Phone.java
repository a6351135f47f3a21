/*
 * A plain mutable holder that pairs a contact's name with a number, with no validation; both
 * fields start null.
 */
package viva.reader.single.meta;

/**
 * 联系人：姓名和电话号码
 */
public class Phone {

	private String name;

	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

/*
 * A JPA entity with an id, a name and a price, plus two named queries: all items, and items priced
 * at or above a parameter, both ordered by id.
 */
package org.nc.base;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
	@NamedQuery(name = "Item.all", query = "SELECT i FROM Item i ORDER BY i.id"),
	@NamedQuery(name = "Item.fromPrice", query = "SELECT i FROM Item i WHERE i.price >= ?1 ORDER BY i.id") })
public class Item {
	@Id
	private Long id;
	private String name;
	private BigDecimal price;

	public Item() {
	}

	public Item(long id, String name, String price) {
		this.id = id;
		this.name = name;
		// A malformed price string makes the BigDecimal constructor throw NumberFormatException.
		this.price = new BigDecimal(price);
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Tests EntityMapper.mapTo, which fills an Order from form values through the setters whose names
 * match the keys. The test checks matching regardless of case (NAME, Code), conversion to int,
 * Long, boolean, BigDecimal and Date, that the unknown key colour does not stop the mapping, and
 * that a field without a form value keeps its default.
 */
package org.nc.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.junit.Test;

public class EntityMapperTest {

	public static class Order {
		public String name;
		public int count;
		public Long code;
		public boolean paid;
		public BigDecimal price;
		public Date due;
		/**
		 * Has no form value, so this initializer value must survive mapping.
		 */
		public String note = "kept";

		public void setName(String name) {
			this.name = name;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setCode(Long code) {
			this.code = code;
		}

		public void setPaid(boolean paid) {
			this.paid = paid;
		}

		public void setPrice(BigDecimal price) {
			this.price = price;
		}

		public void setDue(Date due) {
			this.due = due;
		}

		public void setNote(String note) {
			this.note = note;
		}
	}

	@Test
	public void formValuesGoToTheSettersWhoseNamesMatch() throws Exception {
		MultivaluedMap<String, String> form = new MultivaluedHashMap<String, String>();
		form.add("NAME", "pear");
		form.add("count", "3");
		form.add("Code", "12");
		form.add("paid", "true");
		form.add("price", "2.50");
		form.add("due", "2026-12-24");
		form.add("colour", "green");

		Order order = (Order) new EntityMapper().mapTo(form, Order.class);
		assertEquals("pear", order.name);
		assertEquals(3, order.count);
		assertEquals(Long.valueOf(12), order.code);
		assertTrue(order.paid);
		assertEquals(new BigDecimal("2.50"), order.price);
		// The expected date is parsed with the same yyyy-MM-dd pattern, so the due value must come
		// out as that same instant.
		assertEquals(CalendarUtil.parseDateTime("2026-12-24", "yyyy-MM-dd").getTime(), order.due);
		assertEquals("kept", order.note);
	}
}

/*
 * Checks that a player written out with get_db and parsed back by the string constructor keeps its
 * name, position, both colours, captain and goalkeeper flags and arrow. It also checks that an
 * arrow shorter than two radii is discarded, both when passed to the constructor and when given
 * through set_flecha. Each round trip depends on the write format and the parser agreeing field by
 * field.
 */
package Terreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.belletia.tableassistant.TableAssistantActivity;

import org.junit.Test;

/** The player's database string, the form strategies are stored in, and its arrow rule. */
public class ElementoTest {

	@Test
	public void databaseStringKeepsEveryFieldAndTheArrow() {
		// The arrow is given from (0,0) to (100,300) while the player stands at (100,200), so the
		// read-back arrow shows which of its points the player overrides.
		Elemento leido = new Elemento(new Elemento("Ana", 100f, 200f, Color.RED, Color.BLUE, true, false,
				new Flecha(0f, 0f, 100f, 300f)).get_db());
		assertEquals("Ana", leido.get_nombre());
		assertEquals(100f, leido.get_x(), 0f);
		assertEquals(200f, leido.get_y(), 0f);
		assertEquals(Color.RED, leido.get_color1());
		assertEquals(Color.BLUE, leido.get_color2());
		assertTrue(leido.get_capitan());
		assertEquals(false, leido.get_portero());
		// the arrow starts at the player, wherever its origin was given
		assertEquals(100f, leido.get_flecha().get_x1(), 0f);
		assertEquals(200f, leido.get_flecha().get_y1(), 0f);
		// The end point survives as given, 100 below the player; because the arrow exists after
		// the round trip, this length passes the two-radius rule.
		assertEquals(100f, leido.get_flecha().get_x2(), 0f);
		assertEquals(300f, leido.get_flecha().get_y2(), 0f);
	}

	@Test
	public void databaseStringWithoutAnArrowReadsBackWithout() {
		// A null arrow, the goalkeeper flag set instead of captain, and a fractional x of 5.5 test
		// the other branches of the write and read.
		Elemento leido = new Elemento(new Elemento("Bo", 5.5f, 6f, Color.RED, Color.WHITE, false, true, null).get_db());
		assertNull(leido.get_flecha());
		assertTrue(leido.get_portero());
		assertEquals(5.5f, leido.get_x(), 0f);
		// a string of the seven fields alone has no arrow either
		assertNull(new Elemento("Bo\uFFFD1.0\uFFFD2.0\uFFFD3\uFFFD4\uFFFDfalse\uFFFDfalse").get_flecha());
	}

	@Test
	public void anArrowShorterThanTwoRadiiIsDropped() {
		// The rule is inclusive. An arrow of exactly dos_radios along x is kept, and one a unit
		// shorter comes back as null.
		int dos_radios = TableAssistantActivity.cnf_elemento_radio * 2;
		assertNull(new Elemento("C", 0f, 0f, 0, 0, false, false, new Flecha(0f, 0f, dos_radios - 1, 0f)).get_flecha());
		assertNotNull(new Elemento("C", 0f, 0f, 0, 0, false, false, new Flecha(0f, 0f, dos_radios, 0f)).get_flecha());
		Elemento e = new Elemento("D", 0f, 0f, 0, 0, false, false, null);
		// set_flecha applies the same rule as the constructor, here along y. A later valid arrow
		// replaces the null left by the dropped one.
		e.set_flecha(new Flecha(0f, 0f, 0f, dos_radios - 1));
		assertNull(e.get_flecha());
		e.set_flecha(new Flecha(0f, 0f, 0f, dos_radios));
		assertNotNull(e.get_flecha());
	}
}

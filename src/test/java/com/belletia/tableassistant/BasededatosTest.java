/*
 * Exercises the strategy store through its single shared instance. Each strategy is a name with an
 * ordered list of strings. Names are listed in the order they were saved, and removing one
 * strategy leaves the others and their lists intact.
 */
package com.belletia.tableassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Strategies in SQLite: save, list, exists, recover and remove. */
@RunWith(RobolectricTestRunner.class)
public class BasededatosTest {

	@Test
	public void savesListsRecoversAndRemovesStrategies() {
		Basededatos db = Basededatos.getInstancia(RuntimeEnvironment.getApplication());
		// The instance outlives the test, so every leftover strategy is removed first. Otherwise
		// the exact list comparisons below would see extra names.
		for (String n : db.estrategias()) db.eliminar_estrategia(n);
		db.guardar_estrategia("4-4-2", Arrays.asList("a", "b"));
		db.guardar_estrategia("3-5-2", Arrays.asList("c"));
		// Insertion order, not sorted order: "4-4-2" is listed before "3-5-2".
		assertEquals(Arrays.asList("4-4-2", "3-5-2"), db.estrategias());
		assertTrue(db.existe_estrategia("3-5-2"));
		// A prefix of a stored name does not count as that strategy existing.
		assertFalse(db.existe_estrategia("3-5"));
		assertEquals(Arrays.asList("a", "b"), db.recuperar_estrategia("4-4-2"));
		assertEquals(Arrays.asList("c"), db.recuperar_estrategia("3-5-2"));
		db.eliminar_estrategia("4-4-2");
		assertEquals(Arrays.asList("3-5-2"), db.estrategias());
		assertFalse(db.existe_estrategia("4-4-2"));
		// After the removal, the remaining strategy still yields its own list.
		assertEquals(Arrays.asList("c"), db.recuperar_estrategia("3-5-2"));
	}
}

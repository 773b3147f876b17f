/*
 * Drives each app feature end to end on a freshly started Board. Menus are opened by edge swipes,
 * dialog buttons are clicked by view id, and players are placed and moved with taps, drags and
 * long presses. Outcomes are read from the board's fields, its drawn frame, the SQLite store,
 * toasts and started intents. The setup step empties the shared strategy store before creating the
 * activity, so each test starts with no saved strategies. Helpers turn players into their database
 * strings, so board contents and stored strategies can be compared directly.
 */
package com.belletia.tableassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import Terreno.Elemento;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 17 of the jobs list, each driven from its menu entry the way a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * Screen points in pixels, used both as tap targets and as expected player positions.
	 */
	static final float[] P1 = {100, 150}, P2 = {220, 150}, P3 = {160, 300};
	Board board;

	@Before
	public void start() {
		// Strategies persist in the shared store across tests; clearing them keeps saved lists and
		// spinner counts exact.
		Basededatos db = Basededatos.getInstancia(RuntimeEnvironment.getApplication());
		for (String n : db.estrategias()) db.eliminar_estrategia(n);
		board = new Board();
	}

	String text(int id) {
		// Resolves a string resource, so expected labels follow the app's strings rather than
		// literals.
		return board.activity.getString(id);
	}

	List<String> names() {
		List<String> n = new ArrayList<String>();
		for (Elemento e : board.players()) n.add(e.get_nombre());
		return n;
	}

	List<String> saved(String estrategia) {
		// Calls getInstancia without a context, which relies on start having already created the
		// instance.
		return Basededatos.getInstancia().recuperar_estrategia(estrategia);
	}

	List<String> boardDb(Board b) {
		// A database string holds every player field, arrow included, so equal lists mean the same
		// players in the same order.
		List<String> db = new ArrayList<String>();
		for (Elemento e : b.players()) db.add(e.get_db());
		return db;
	}

	void assertAt(float[] p, Elemento e) {
		// Positions are compared to within half a pixel.
		assertEquals(p[0], e.get_x(), 0.5f);
		assertEquals(p[1], e.get_y(), 0.5f);
	}

	void assertDark(float fx, float fy) {
		int c = board.pixel(fx, fy);
		// Dark means each channel is below 80; the pixel's hex value becomes the failure message.
		assertTrue(Integer.toHexString(c), Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80);
	}

	void save(String nombre) {
		// Types the name and presses OK without checking the result; callers assert the toast or
		// the store afterwards.
		board.menu(true, "menu_guardar");
		((EditText) board.find(R.id.d_save_terrain_nombre)).setText(nombre);
		board.click(R.id.d_save_terrain_ok);
	}

	void pick(int lista, int posicion) {
		((Spinner) board.find(lista)).setSelection(posicion);
		// Runs the main looper for 50 ms so the spinner delivers its new selection before OK reads
		// it.
		Board.idle(50);
	}

	/** A menu entry whose list is empty shows its fail dialog, whose OK closes it. */
	void assertFails(boolean left, String metodo, int ok) {
		board.menu(left, metodo);
		assertTrue(board.dialog().isShowing());
		board.click(ok);
		assertFalse(board.dialog().isShowing());
		// Slides the menu shut if it is still open, so the next touches reach the board.
		board.closeMenus();
	}

	@Test
	public void job2_menusOpenFromEitherEdge() {
		// The menu map's keys are the labels in display order, with an empty key for the
		// separator.
		board.menu(true, "menu_separador");
		assertEquals(Arrays.asList(text(R.string.menu_new_strategy), text(R.string.menu_load_strategy),
				text(R.string.menu_save_strategy), text(R.string.menu_replace_strategy), text(R.string.menu_remove_strategy),
				text(R.string.menu_share_strategy), "", text(R.string.menu_exit)),
				new ArrayList<String>(board.<Map<String, String>>get("menu_izq_elementos").keySet()));
		// The open panel makes the bottom corner on its side dark.
		assertDark(0.03f, 0.99f);
		board.closeMenus();
		assertFalse((Boolean) board.get("menu_izquierdo"));
		board.menu(false, "menu_separador");
		// The right menu's separators are one and two spaces, since map keys must differ from each
		// other.
		assertEquals(Arrays.asList(text(R.string.menu_lock_screen), text(R.string.menu_line_mode_on), " ",
				text(R.string.menu_add_players), text(R.string.menu_remove_players), text(R.string.menu_relocate_players),
				text(R.string.menu_repaint_players), "  ", text(R.string.menu_about)),
				new ArrayList<String>(board.<Map<String, String>>get("menu_der_elementos").keySet()));
		assertDark(0.97f, 0.99f);
	}

	@Test
	public void job3_newStrategyDrawsThePickedFieldWithoutPlayers() {
		board.addPlayers(P1);
		board.menu(true, "menu_nuevo");
		Spinner lista = board.find(R.id.d_new_terrain_lista);
		// The selected item shows the spinner starts on football. Picking the first field and
		// cancelling must leave the football colour and the one player unchanged.
		assertEquals(10, lista.getAdapter().getCount());
		assertEquals(text(R.string.field_football), lista.getSelectedItem());
		assertEquals(text(R.string.field_korfbal), lista.getAdapter().getItem(9));
		pick(R.id.d_new_terrain_lista, 0);
		board.click(R.id.d_new_terrain_cancel);
		assertEquals(Color.rgb(0x1E, 0x7A, 0x46), board.pixel(0.8f, 0.75f));
		assertEquals(1, board.players().size());

		board.menu(true, "menu_nuevo");
		pick(R.id.d_new_terrain_lista, 2);
		board.click(R.id.d_new_terrain_ok);
		// OK with the third field redraws the ground in another colour and clears every player.
		assertEquals(Color.rgb(0xB0, 0x7A, 0x45), board.pixel(0.8f, 0.75f));
		assertTrue(board.players().isEmpty());
		// the left menu has closed with the dialog, and a swipe from the right edge opens the other
		board.menu(false, "menu_insercion");
		assertTrue(board.dialog().isShowing());
	}

	@Test
	public void job4_addPlayersPlacesOneATapUpToTheCount() {
		board.menu(false, "menu_insercion");
		TextView num = board.find(R.id.d_add_player_num);
		// The count starts at 1 and does not drop below it.
		assertEquals("1", num.getText().toString());
		board.click(R.id.d_add_player_remove);
		assertEquals("1", num.getText().toString());
		board.click(R.id.d_add_player_add);
		board.click(R.id.d_add_player_add);
		assertEquals("3", num.getText().toString());
		board.click(R.id.d_add_player_ok);
		board.tap(P1[0], P1[1]);
		board.tap(P2[0], P2[1]);
		board.tap(P3[0], P3[1]);
		// A fourth tap, after the count of three is used up, adds nobody.
		board.tap(160, 420);
		// Players are named "Player n" in order of placement.
		assertEquals(Arrays.asList("Player 1", "Player 2", "Player 3"), names());
		assertAt(P1, board.players().get(0));
		assertAt(P3, board.players().get(2));
	}

	@Test
	@Config(qualifiers = "w820dp-h480dp-land")
	public void job4_fiftyPlayersAtMostThenTheFailDialog() {
		board.menu(false, "menu_insercion");
		// Fifty-five presses stop at 50. performClick is called without a redraw to keep the loop
		// short.
		for (int i = 0; i < 55; i++) board.find(R.id.d_add_player_add).performClick();
		assertEquals("50", ((TextView) board.find(R.id.d_add_player_num)).getText().toString());
		board.click(R.id.d_add_player_ok);
		// Ten columns 75 apart and five rows 80 apart, so x runs from 60 to 735 and y from 80 to
		// 400.
		for (int i = 0; i < 50; i++) board.tap(60 + 75 * (i % 10), 80 + 80 * (i / 10));
		assertEquals(50, board.players().size());
		assertEquals("Player 50", board.players().get(49).get_nombre());
		// With 50 players on the board, the add entry opens its fail dialog instead.
		board.menu(false, "menu_insercion");
		assertTrue(board.dialog().isShowing());
		assertNotNull(board.find(R.id.d_add_player_fail_ok));
	}

	@Test
	public void job5_aDraggedPlayerStandsWhereReleasedWithItsArrow() {
		board.addPlayers(P1);
		board.menu(false, "menu_lineas");
		// In line mode, a drag from the player draws an arrow to (250,400). The second toggle
		// turns line mode off, so the next drag moves the player instead.
		board.drag(P1[0], P1[1], 250, 400);
		board.menu(false, "menu_lineas");
		board.drag(P1[0], P1[1], P3[0], P3[1]);
		Elemento e = board.players().get(0);
		assertAt(P3, e);
		// The arrow's start follows the player to P3, while its end stays at (250,400).
		assertEquals(P3[0], e.get_flecha().get_x1(), 0.5f);
		assertEquals(P3[1], e.get_flecha().get_y1(), 0.5f);
		assertEquals(250, e.get_flecha().get_x2(), 0.5f);
		assertEquals(400, e.get_flecha().get_y2(), 0.5f);
	}

	@Test
	public void job6_removePlayersTakesAwayTheDraggedOnes() {
		// With no players, the remove entry shows its fail dialog first.
		assertFails(false, "menu_eliminar", R.id.d_remove_player_fail_ok);
		board.addPlayers(P1[0], P1[1], P2[0], P2[1], P3[0], P3[1]);
		board.menu(false, "menu_eliminar");
		for (int i = 0; i < 3; i++) board.click(R.id.d_remove_player_add);
		TextView num = board.find(R.id.d_remove_player_num);
		assertEquals("3", num.getText().toString());
		// The count goes down to two, so only two drags take players off the board.
		board.click(R.id.d_remove_player_remove);
		board.click(R.id.d_remove_player_ok);
		board.drag(P1[0], P1[1], 160, 420);
		board.drag(P2[0], P2[1], 160, 420);
		assertEquals(Arrays.asList("Player 3"), names());
		board.drag(P3[0], P3[1], 160, 420);
		// Once the count is used, a third drag to the same spot leaves Player 3 on the board.
		assertEquals(Arrays.asList("Player 3"), names());
	}

	@Test
	public void job7_relocatedPlayersStandWhereTappedInTheirOrder() {
		assertFails(false, "menu_limpiar", R.id.d_relocate_player_fail_ok);
		board.addPlayers(P1[0], P1[1], P2[0], P2[1]);
		// Players are captured before relocation so their colours can be compared afterwards.
		List<String> antes = boardDb(board);
		float[] q1 = {100, 380}, q2 = {220, 380};
		board.menu(false, "menu_limpiar");
		board.tap(q1[0], q1[1]);
		board.tap(q2[0], q2[1]);
		// Each tap places the next player in list order. The third tap, with only two players,
		// changes nothing.
		board.tap(P3[0], P3[1]);
		assertEquals(Arrays.asList("Player 1", "Player 2"), names());
		assertAt(q1, board.players().get(0));
		assertAt(q2, board.players().get(1));
		for (int i = 0; i < 2; i++) {
			// Relocation moves players without repainting them: both colours match the earlier
			// strings.
			Elemento e = new Elemento(antes.get(i));
			assertEquals(e.get_color1(), board.players().get(i).get_color1());
			assertEquals(e.get_color2(), board.players().get(i).get_color2());
		}
	}

	@Test
	public void job8_theEditDialogAppliesOrDiscardsItsChanges() {
		board.addPlayers(P1[0], P1[1], P2[0], P2[1]);
		board.menu(false, "menu_pintar");
		// The repaint entry only sets the hint message; the edit dialog opens on a long press on a
		// player.
		assertEquals(text(R.string.msg_repaint_player), board.get("mensaje_auxiliar"));
		board.closeMenus();
		int azul = board.activity.getResources().getColor(R.color.pcolor3);
		int negro = board.activity.getResources().getColor(R.color.pcolor6);

		// The long press at P1 opens the dialog for Player 1, shown with its current name.
		board.hold(P1[0], P1[1]);
		EditText nombre = board.find(R.id.d_edit_player_nombre);
		assertEquals("Player 1", nombre.getText().toString());
		nombre.setText("Ana");
		board.click(R.id.d_edit_player_c1_3);
		board.click(R.id.d_edit_player_c2_6);
		// The c1 preview takes the colour of the swatch just clicked.
		assertEquals(azul, ((ColorDrawable) board.find(R.id.d_edit_player_c1).getBackground()).getColor());
		board.click(R.id.d_edit_player_leader);
		board.click(R.id.d_edit_player_goalkeeper);
		board.click(R.id.d_edit_player_ok);
		// The edited player moves to the end of the list, so Ana is at index 1 while still
		// standing at P1.
		Elemento ana = board.players().get(1);
		assertEquals(Arrays.asList("Player 2", "Ana"), names());
		assertEquals(azul, ana.get_color1());
		assertEquals(negro, ana.get_color2());
		assertTrue(ana.get_capitan() && ana.get_portero());
		assertAt(P1, ana);

		board.hold(P2[0], P2[1]);
		// Player 2 opens with leader unchecked. Checking it takes the captain flag away from Ana,
		// who keeps goalkeeper, and Player 2 moves to the end.
		assertFalse(((CheckBox) board.find(R.id.d_edit_player_leader)).isChecked());
		board.click(R.id.d_edit_player_leader);
		board.click(R.id.d_edit_player_ok);
		assertEquals(Arrays.asList("Ana", "Player 2"), names());
		assertFalse(board.players().get(0).get_capitan());
		assertTrue(board.players().get(0).get_portero());
		assertTrue(board.players().get(1).get_capitan());

		List<String> antes = boardDb(board);
		board.hold(P1[0], P1[1]);
		((EditText) board.find(R.id.d_edit_player_nombre)).setText("Bea");
		board.click(R.id.d_edit_player_c1_1);
		board.click(R.id.d_edit_player_goalkeeper);
		board.click(R.id.d_edit_player_cancel);
		assertFalse(board.dialog().isShowing());
		List<String> despues = boardDb(board);
		// Cancel discards the typed name, colour and goalkeeper change. The strings are compared
		// as sets, so list order is not part of the check.
		assertEquals(new HashSet<String>(antes), new HashSet<String>(despues));

		// after a removal and an addition two players share a name: editing one keeps the other
		board.menu(false, "menu_eliminar");
		// OK with the default count lets the drag of Ana remove her, leaving Player 2.
		board.click(R.id.d_remove_player_ok);
		board.drag(P1[0], P1[1], 160, 420);
		board.addPlayers(P3);
		// The newly added player is also named Player 2, so the long press must choose by
		// position. Cleo is the one at P3, and the other still stands at P2.
		assertEquals(Arrays.asList("Player 2", "Player 2"), names());
		board.hold(P3[0], P3[1]);
		((EditText) board.find(R.id.d_edit_player_nombre)).setText("Cleo");
		board.click(R.id.d_edit_player_ok);
		assertEquals(Arrays.asList("Player 2", "Cleo"), names());
		assertAt(P2, board.players().get(0));
	}

	@Test
	public void job9_lineModeDrawsAnArrowFromThePlayer() {
		board.addPlayers(P1);
		board.menu(false, "menu_lineas");
		assertEquals(text(R.string.msg_line_mode_on), board.get("mensaje_auxiliar"));
		assertTrue(board.<Map<String, String>>get("menu_der_elementos").containsKey(text(R.string.menu_line_mode_off)));
		board.drag(P1[0], P1[1], 250, 400);
		Elemento e = board.players().get(0);
		assertAt(P1, e);
		assertEquals(250, e.get_flecha().get_x2(), 0.5f);
		assertEquals(400, e.get_flecha().get_y2(), 0.5f);
		// A drag two pixels short of two radii gives an arrow too short to keep, and the existing
		// arrow is cleared too.
		int radio = TableAssistantActivity.cnf_elemento_radio;
		board.drag(P1[0], P1[1], P1[0] + 2 * radio - 2, P1[1]);
		assertNull(board.players().get(0).get_flecha());
		// With line mode off, a drag moves the player, which has no arrow to carry along.
		board.menu(false, "menu_lineas");
		board.drag(P1[0], P1[1], P3[0], P3[1]);
		assertAt(P3, board.players().get(0));
		assertNull(board.players().get(0).get_flecha());
	}

	@Test
	public void job10_aLockedBoardMovesNothing() {
		board.addPlayers(P1);
		// Locking switches the entry's label to unlock, and a drag leaves the player at P1.
		// Unlocking restores the lock label and movement.
		board.menu(false, "menu_bloquear");
		assertTrue(board.<Map<String, String>>get("menu_der_elementos").containsKey(text(R.string.menu_unlock_screen)));
		board.drag(P1[0], P1[1], P3[0], P3[1]);
		assertAt(P1, board.players().get(0));
		board.menu(false, "menu_bloquear");
		assertTrue(board.<Map<String, String>>get("menu_der_elementos").containsKey(text(R.string.menu_lock_screen)));
		board.drag(P1[0], P1[1], P3[0], P3[1]);
		assertAt(P3, board.players().get(0));
	}

	@Test
	public void job11_saveStoresThePlayersAndRefusesEmptyAndTakenNames() {
		board.addPlayers(P1[0], P1[1], P2[0], P2[1]);
		// An empty name shows the void toast and keeps the dialog open, so a name can be typed
		// into the same dialog.
		save("");
		assertEquals(text(R.string.dialog_save_terrain_void), ShadowToast.getTextOfLatestToast());
		assertTrue(board.dialog().isShowing());
		((EditText) board.find(R.id.d_save_terrain_nombre)).setText("Attack");
		board.click(R.id.d_save_terrain_ok);
		assertFalse(board.dialog().isShowing());
		assertEquals(Arrays.asList("Attack"), Basededatos.getInstancia().estrategias());
		// The stored list equals the board's database strings, in order.
		assertEquals(boardDb(board), saved("Attack"));
		// A name already taken shows the repeated toast and stores nothing new.
		save("Attack");
		assertEquals(text(R.string.dialog_save_terrain_repeated), ShadowToast.getTextOfLatestToast());
		assertTrue(board.dialog().isShowing());
		assertEquals(Arrays.asList("Attack"), Basededatos.getInstancia().estrategias());
	}

	@Test
	public void job12_loadRebuildsTheSavedPlayersAfterARestart() {
		// With nothing saved, the load entry fails.
		assertFails(true, "menu_cargar", R.id.d_load_terrain_fail_ok);
		board.addPlayers(P1);
		save("First");
		board.addPlayers(P2);
		board.menu(false, "menu_lineas");
		board.drag(P1[0], P1[1], 250, 400);
		save("Second");
		List<String> guardado = boardDb(board);
		// The player given the arrow is now second, after the one added later.
		assertNotNull(board.players().get(1).get_flecha());

		// A new Board is a new activity with an empty board. The strategies remain in the store,
		// and index 1 is Second, listed after First.
		board = new Board();
		board.menu(true, "menu_cargar");
		pick(R.id.d_load_terrain_lista, 1);
		board.click(R.id.d_load_terrain_ok);
		assertEquals(guardado, boardDb(board));
	}

	@Test
	public void job13_replaceStoresTheBoardUnderTheName() {
		assertFails(true, "menu_sobreescribir", R.id.d_replace_terrain_fail_ok);
		board.addPlayers(P1);
		save("Plan");
		board.addPlayers(P2);
		board.menu(true, "menu_sobreescribir");
		// OK with the default selection overwrites Plan with both players and adds no name.
		board.click(R.id.d_replace_terrain_ok);
		assertEquals(Arrays.asList("Plan"), Basededatos.getInstancia().estrategias());
		assertEquals(boardDb(board), saved("Plan"));
	}

	@Test
	public void job14_removeStrategyTakesItOffTheLists() {
		assertFails(true, "menu_eliminar_estrategia", R.id.d_remove_terrain_fail_ok);
		// An empty board can be saved, so A and B are stored with no players.
		save("A");
		save("B");
		board.menu(true, "menu_eliminar_estrategia");
		// Index 1 is B; the load spinner then lists only A.
		pick(R.id.d_remove_terrain_lista, 1);
		board.click(R.id.d_remove_terrain_ok);
		assertEquals(Arrays.asList("A"), Basededatos.getInstancia().estrategias());
		board.menu(true, "menu_cargar");
		assertEquals(1, ((Spinner) board.find(R.id.d_load_terrain_lista)).getAdapter().getCount());
	}

	@Test
	public void job15_shareSendsThePictureOfTheBoard() throws Exception {
		board.menu(true, "menu_enviar");
		Intent i = shadowOf(board.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("image/png", i.getType());
		Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture is stored in the shared images collection, and its uri is passed as the
		// stream.
		assertTrue(uri.toString(), uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		// the stored picture is the board, drawn with the menu shut
		Bitmap imagen = BitmapFactory.decodeStream(board.activity.getContentResolver().openInputStream(uri));
		assertEquals(board.frame.getWidth(), imagen.getWidth());
		int c = imagen.getPixel(10, imagen.getHeight() - 10);
		// The bottom-left sample must be within 8 of the field's 0x1E red and 0x7A green.
		assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 0x1E) < 8 && Math.abs(Color.green(c) - 0x7A) < 8);
	}

	@Test
	public void job16_aboutOpensTheMarketLinkOnOk() {
		board.menu(false, "menu_acerca");
		board.click(R.id.d_about_cancel);
		// Cancel closes the dialog and starts no activity.
		assertFalse(board.dialog().isShowing());
		assertNull(shadowOf(board.activity).getNextStartedActivity());
		board.menu(false, "menu_acerca");
		board.click(R.id.d_about_ok);
		Intent i = shadowOf(board.activity).getNextStartedActivity();
		// OK starts a view intent for the app's store page.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.belletia.tableassistant", i.getDataString());
	}

	@Test
	public void job17_exitFinishesOnOkOnly() {
		board.menu(true, "menu_salir");
		board.click(R.id.d_exit_cancel);
		// Cancel keeps the activity running; only OK finishes it.
		assertFalse(board.activity.isFinishing());
		board.menu(true, "menu_salir");
		board.click(R.id.d_exit_ok);
		assertTrue(board.activity.isFinishing());
	}
}

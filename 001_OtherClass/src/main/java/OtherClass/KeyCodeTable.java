/*
 * Fills a shared table of 19 key codes, taken from saved settings or from built-in defaults.
 */
package OtherClass;

import galriNix.SettingStore;

public final class KeyCodeTable {
    public static int keys[] = new int[19];

    public KeyCodeTable() {
        for (int i = 0; i < keys.length; i++) {
            // The settings are reloaded for every entry. A saved array needs at least 19 numeric
            // strings, or this line throws.
            keys[i] = Integer.parseInt(loadKeyNames()[i]);
        }
    }

    // Default key codes unless a saved "KeyBoards" setting exists
    private static String[] loadKeyNames() {
        String r[] = new String[]{"-20", "-1", "-6", "-5", "-2", "49", "50", "51", "54", "52", "57", "55", "53", "56", "48", "42", "35", "-102", "0"};
        SettingStore ss = new SettingStore("KeyBoards");
        if (ss.load() != null)
            r = ss.load();
        return r;
    }
}

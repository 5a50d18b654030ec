/*
 * A MIDlet that builds the player's menus and dispatches every command from them. Construction
 * sets up skins, key bindings, the engine and the player controller, and startApp then shows a
 * PlayerCanvas carrying the main menu commands. commandAction is one long chain of separate if
 * blocks keyed on command identity, and its handlers share static state: the current lists, text
 * fields and the folder-browser path stack. Most screens return to the player by calling
 * commandAction with backCommand. Folder lists, settings, key codes and playlists are stored
 * through SettingStore or as playlist files via FileHandle.
 */
package galriNix;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import BeldaVio.SkinAssets;

/**
 * Acts as the CommandListener for the canvas and for every List and Form it creates, so all menu
 * traffic flows through commandAction.
 */
public class galriNix extends MIDlet implements CommandListener
{

    /**
     * Set in the constructor so the static showKeyBindings and showPlaylists can register this
     * MIDlet as listener.
     */
    static galriNix instance = null;
    /**
     * Stays null until the first startApp, and destroyApp sets it back to null; startApp uses it
     * to tell a first start from a resume.
     */
    static PlayerCanvas player = null;
    static Display display = null;
    public static OtherClass.Engine core = null;    
    
    public static Command fileCommand, catalogsCommand, playlistsCommand, settingsCommand, controlCommand, aboutCommand, supportCommand;
    /**
     * backCommand is created once at class load, while chooseCommand, backToFileCommand,
     * okRenameCommand and okDeleteCommand stay null until the File menu is first opened. A null
     * command never equals a real one, so their handlers cannot fire before then.
     */
    public static Command exitCommand, backCommand = new Command("Назад", Command.SCREEN, 1), chooseCommand, backToFileCommand, okRenameCommand, okDeleteCommand;
    public static Command addFolderCommand, deleteFolderCommand, backFromFoldersCommand, backToCatalogsCommand, saveFoldersCommand, addFolderItemCommand, openCommand, deleteAllCommand;
    public static Command saveSettingsCommand;

    public static List fileList, catalogList, browseList, keyList, playlistList;
    public static TextField fileNameField;
    /**
     * currentPath starts as the same String object as rootPath, and browse and the browser
     * handlers compare the two with == and !=, which test reference identity rather than content.
     */
    public static String filePrefix, fileSuffix, rootPath = "Root/",  currentPath = rootPath;
    /**
     * Stack of list titles (each a path passed to browse) used to climb back up in the folder
     * browser; pathDepth is both the number of entries and the next free slot.
     */
    public static String pathStack[];
    public static int pathDepth;

    public static ChoiceGroup optionsGroup;
    public static Gauge seekGauge, backlightGauge;

    public static OtherClass.KeyCodeTable keyBindings;
    public static Command saveKeysCommand, resetKeysCommand, clearKeyCommand, editKeyCommand;
    /**
     * Read when the class initialises, which happens before the constructor runs, from stored
     * setting slot 6; saveSettingsCommand later writes that slot from checkbox 3.
     */
    public static boolean pauseOnStop = PlayerController.getSetting(6).equals("true") ? true : false ;

    public static Command openPlaylistCommand, savePlaylistCommand, deletePlaylistCommand, confirmSaveCommand;
    public static TextField saveNameField;


    /**
     * The order matters: the main menu commands must exist before startApp attaches them, and the
     * key table, engine and controller are created here before any screen is shown.
     */
    public galriNix()
    {
        instance = this;
        display = Display.getDisplay(this);

        fileCommand = new Command("Файл", Command.SCREEN, 1);
        catalogsCommand = new Command("Каталоги с музыкой", Command.SCREEN, 2);
        playlistsCommand = new Command("Плейлисты", Command.SCREEN, 3);
        settingsCommand = new Command("Настройки", Command.SCREEN, 4);
        controlCommand = new Command("Управление", Command.SCREEN, 5);
        aboutCommand = new Command("О программе...", Command.SCREEN, 6);
        supportCommand = new Command("Поддержать проект", Command.SCREEN, 7);
        exitCommand = new Command("Выход", Command.SCREEN, 8);

        // The instance is discarded; the constructor is relied on to fill the static
        // SkinAssets.skinImages used for list icons throughout this class.
        new SkinAssets();
        keyBindings = new OtherClass.KeyCodeTable(); //key bindings
        core = new OtherClass.Engine();
        new PlayerController();
    }


    /**
     * The first call builds the canvas and attaches all eight menu commands. Later calls come on
     * resume and only touch the backlight, unless a menu screen has set ignoreIdle.
     */
    public void startApp()
    {
        if (player == null)
        {
            player = new PlayerCanvas();

            player.addCommand(fileCommand);
            player.addCommand(catalogsCommand);
            player.addCommand(playlistsCommand);
            player.addCommand(settingsCommand);
            player.addCommand(controlCommand);
            player.addCommand(aboutCommand);
            player.addCommand(supportCommand);
            player.addCommand(exitCommand);

            player.setCommandListener(this);
            display.setCurrent(player);
        }
        else
        {
            if (!PlayerCanvas.instance.ignoreIdle)
            {
                try
                {
                    // Probes for DeviceControl first. If the class is absent the probe throws, and
                    // the catch falls back to the standard Display.flashBacklight for one second.
                    Class.forName("com.nokia.mid.ui.DeviceControl");
                    DeviceControl.setLights(0, 0);
                }
                catch (Exception e)
                {
                    display.flashBacklight(1000);
                }
            }
        }
    }

    /**
     * Pauses playback on suspend only when the user enabled the pause-on-stop option.
     */
    public void pauseApp()
    {
        if (pauseOnStop) PlayerController.pause();
    }

    /**
     * Clears only the canvas reference, so a later startApp would build a fresh canvas.
     */
    public void destroyApp(boolean unconditional)
    {
        player = null;
    }

    /**
     * Every branch is a separate if rather than else-if, so a handler that calls commandAction
     * recursively, such as with backCommand, also runs that handler's block in the same call.
     * Menu-specific commands are recreated each time their menu opens, and the identity tests
     * match against whichever instance is current.
     */
    public void commandAction(Command command, Displayable displayable)
    {

        /******************************************* SLEEP BACKLIGHT *****************************/

        if(command == fileCommand || command == catalogsCommand || command == playlistsCommand || command == settingsCommand
                || command == controlCommand || command == aboutCommand || command == supportCommand){
            // Leaving the canvas for any menu screen wakes the backlight and sets ignoreIdle,
            // which suppresses the idle handling in startApp until backCommand clears it.
            PlayerCanvas.instance.wakeBacklight();
            PlayerCanvas.instance.ignoreIdle = true;
        }
        
        /******************************************** MENU ***************************************/
        
        if (command == fileCommand) //Menu - File
        {
            // These commands are fresh objects on each visit, so the identity checks further down
            // match only the commands attached to the newest File screens.
            backToFileCommand = new Command("Назад", Command.SCREEN, 1);
            okRenameCommand = new Command("Ок", Command.SCREEN, 2);
            chooseCommand = new Command("Выбрать", Command.SCREEN, 2);
            okDeleteCommand = new Command("Ок", Command.SCREEN, 2);

            String[] items = {"Переименовать", "Удалить", "Свойства файла"};

            fileList = new List("Файл:", List.IMPLICIT, items, null);
            fileList.addCommand(backCommand);
            fileList.setSelectCommand(chooseCommand);
            fileList.setCommandListener(this);
            display.setCurrent(fileList);
        }

        if (command == catalogsCommand) //Menu - Catalogs
        {
            addFolderCommand = new Command("Добавить", Command.SCREEN, 3);
            deleteFolderCommand = new Command("Удалить", Command.SCREEN, 4);
            backFromFoldersCommand = new Command("Назад", Command.SCREEN, 4);
            backToCatalogsCommand = new Command("Назад", Command.SCREEN, 1);
            saveFoldersCommand = new Command("Ок", Command.SCREEN, 2);
            addFolderItemCommand = new Command("Добавить", Command.SCREEN, 2);
            openCommand = new Command("Открыть", Command.SCREEN, 3);
            deleteAllCommand = new Command("Удалить всё", Command.SCREEN, 5);

            // Builds one icon per catalog root, all the same skin image, because List takes a
            // parallel Image array that must be as long as the strings array.
            Image catalogIco[] = new Image[PlayerCanvas.roots.length];
            for (int i = 0; i < PlayerCanvas.roots.length; i++) catalogIco[i] = SkinAssets.skinImages[20];
            catalogList = new List("Каталоги с музыкой:", List.IMPLICIT, PlayerCanvas.roots, catalogIco);

            catalogList.addCommand(backCommand);
            catalogList.addCommand(saveFoldersCommand);
            catalogList.addCommand(addFolderCommand);
            catalogList.addCommand(deleteFolderCommand);
            catalogList.addCommand(deleteAllCommand);
            // Selecting a catalog row opens the folder browser, just as the Add command does,
            // rather than acting on the chosen row.
            catalogList.setSelectCommand(addFolderCommand);
            catalogList.setCommandListener(this);
            display.setCurrent(catalogList);
        }

        if (command == playlistsCommand) //Menu - Playlists
        {
            openPlaylistCommand = new Command("Открыть", Command.SCREEN, 2);
            savePlaylistCommand = new Command("Сохранить", Command.SCREEN, 3);
            deletePlaylistCommand = new Command("Удалить", Command.SCREEN, 3);
            confirmSaveCommand = new Command("Ок", Command.SCREEN, 2);

            showPlaylists(); //Playlist
        }

        if (command == settingsCommand) //Menu - Settings
        {
            saveSettingsCommand = new Command("Сохранить", Command.SCREEN, 2);

            String[] items = {
                "Повтор",
                "Случайно",
                "Автоблокировка",
                "При остановке приложения, ставить плеер на паузу",
                "Открытие файлов как на SE"
            };
            // Checkbox indices 0-4 map to repeat, shuffle, auto-lock, pause on stop and file
            // scheme. saveSettingsCommand reads them back by the same indices.
            optionsGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, items, null);

            // Each checkbox is set explicitly both ways from the live flags, so the form always
            // reflects current state, not the ChoiceGroup defaults.
            if (PlayerController.repeatEnabled) optionsGroup.setSelectedIndex(0, true);
            else optionsGroup.setSelectedIndex(0, false);

            if (PlayerController.shuffleEnabled) optionsGroup.setSelectedIndex(1, true);
            else optionsGroup.setSelectedIndex(1, false);

            if (PlayerController.autoLockEnabled) optionsGroup.setSelectedIndex(2, true);
            else optionsGroup.setSelectedIndex(2, false);

            if (pauseOnStop) optionsGroup.setSelectedIndex(3, true);
            else optionsGroup.setSelectedIndex(3, false);

            if (PlayerController.useFileScheme) optionsGroup.setSelectedIndex(4, true);
            else optionsGroup.setSelectedIndex(4, false);

            // Interactive gauges cap the seek step at 15 and the backlight time at 60, but their
            // minimum is 0; the 10-second floor for the backlight is applied only when saving.
            seekGauge = new Gauge("Шаг перемотки (0-15) сек.", true, 15, PlayerController.seekStep);
            backlightGauge = new Gauge("Подсветка (10-60) сек.", true, 60, PlayerCanvas.idleSeconds);

            Form settingsForm = new Form("Настройки");
            settingsForm.append(optionsGroup);
            settingsForm.append(seekGauge);
            settingsForm.append(backlightGauge);
            settingsForm.addCommand(backCommand);
            settingsForm.addCommand(saveSettingsCommand);
            settingsForm.setCommandListener(this);
            display.setCurrent(settingsForm);
        }

        if (command == controlCommand) //Menu - Control
        {
            saveKeysCommand = new Command("Сохранить", Command.SCREEN, 1);
            resetKeysCommand = new Command("Сбросить", Command.SCREEN, 3);
            clearKeyCommand = new Command("Удалить", Command.SCREEN, 2);
            editKeyCommand = new Command("Выбрать", Command.SCREEN, 4);

            showKeyBindings(); //KeyBindings
        }

        if (command == aboutCommand) //Menu - About
        {
            Form aboutForm = new Form("О программе:");
            String infoMessage;
            // Free and total heap are read at the moment the About screen opens and divided by
            // 1024 to show kilobytes.
            infoMessage = "galriNix\nCopyright (c) Sergey Volkov, 2007.\nAll right reserved.\n"
                    + "Версия: 0.2.6\nФайловая система: jsr75\nM@il: author@mail.example\nICQ: 123456789"
                    + "\n\nУстройство:\nДоступная память: " + Runtime.getRuntime().freeMemory() / 1024 +"кб"
                    + "\nВся память: " + Runtime.getRuntime().totalMemory() / 1024 +"кб";
            StringItem stringItem = new StringItem(null, infoMessage);
            aboutForm.append(stringItem);
            aboutForm.addCommand(backCommand);
            aboutForm.setCommandListener(this);
            display.setCurrent(aboutForm);
        }

        if (command == supportCommand) //Menu - Support
        {
            Form supportForm = new Form("Поддержка проекта:");
            String infoMessage;
            infoMessage = "Если вам понравился этот плеер, вы можете поддержать дальнейшее развитие моих проектов, пополнив один из этих кошельков:\n\n(WebMoney)\n"
                    + "R000000000000\n"
                    + "Z000000000000\n"
                    + "E000000000000\n"
                    + "U000000000000\n\nwww.webmoney.ru";
            StringItem stringItem = new StringItem(null, infoMessage);
            supportForm.append(stringItem);
            supportForm.addCommand(backCommand);
            supportForm.setCommandListener(this);
            display.setCurrent(supportForm);
        }

        // destroyApp runs before notifyDestroyed, since the system does not call destroyApp itself
        // after notifyDestroyed.
        if (command == exitCommand) { //Menu - Exit
            destroyApp(true);
            notifyDestroyed();
        }

        if (command == backCommand) { //command back
            // Requests garbage collection, since each menu visit builds new List and Form objects
            // that become unreachable once the player is shown again.
            Runtime.getRuntime().gc();
            // Clears the flag set on menu entry, then picks the backlight state from the key lock:
            // dimmed if locked, awake otherwise.
            PlayerCanvas.instance.ignoreIdle = false;
            if(PlayerCanvas.keyLocked) PlayerCanvas.instance.dimBacklight();
            else PlayerCanvas.instance.wakeBacklight();
            display.setCurrent(player);
        }
        
        /********************************************* FILE *******************************************/
        
        if (command == chooseCommand) //Command - Choose
        {
            switch(fileList.getSelectedIndex()){
                case 0:
                    Form form = new Form("Переименовать:");
                    // Splits the current track path at the last '/' and the last '.', so it
                    // expects a '.' after the final '/'. Example: "Root/Music/song.mp3" gives
                    // prefix "Root/Music/", editable name "song" and suffix ".mp3".
                    String filePath = PlayerCanvas.playlist[PlayerCanvas.trackIndex];
                    String name = filePath.substring(filePath.lastIndexOf('/')+1, filePath.lastIndexOf('.'));
                    filePrefix = filePath.substring(0, filePath.lastIndexOf('/')+1);
                    fileSuffix = filePath.substring(filePath.lastIndexOf('.'));
                    fileNameField = new TextField("Имя файла: ", name, 255, TextField.ANY);
                    form.append(fileNameField);
                    form.addCommand(backToFileCommand);
                    form.addCommand(okRenameCommand);
                    form.setCommandListener(this);
                    display.setCurrent(form);
                break;
                case 1:
                    StringItem stringItem = new StringItem("Удалить?", null);
                    // The confirmation form's title is the bare track name, cut the same way as in
                    // the rename case.
                    Form confirmForm = new Form(PlayerCanvas.playlist[PlayerCanvas.trackIndex].substring(PlayerCanvas.playlist[PlayerCanvas.trackIndex].lastIndexOf('/')+1, PlayerCanvas.playlist[PlayerCanvas.trackIndex].lastIndexOf('.')));
                    confirmForm.append(stringItem);
                    confirmForm.addCommand(backToFileCommand);
                    confirmForm.addCommand(okDeleteCommand);
                    confirmForm.setCommandListener(this);
                    display.setCurrent(confirmForm);
                break;
                case 2:
                    Form propsForm = new Form("Свойства файла:");
                    StringItem stringItem2 = new StringItem(null, OtherClass.FileTypes.describeFile(PlayerCanvas.playlist[PlayerCanvas.trackIndex]));
                    propsForm.append(stringItem2);
                    propsForm.addCommand(backToFileCommand);
                    propsForm.setCommandListener(this);
                    display.setCurrent(propsForm);
                break;
            }
        }

        if (command == backToFileCommand) //File - Back button
        {
            display.setCurrent(fileList);
        }

        if (command == okRenameCommand) //File - Rename
        {
            // The file is made writable before renaming if needed. The playlist entry, and the
            // controller's current path when it is the same String object, are updated only if
            // rename reports success.
            FileHandle file = new FileHandle(PlayerCanvas.playlist[PlayerCanvas.trackIndex]);
            if(!file.canWrite()) file.setWritable(true);
            String name = fileNameField.getString();
            String newFullPath = filePrefix + name + fileSuffix;
            if (file.rename(newFullPath))
            {
                // Uses reference equality, so the controller's path follows the rename only when
                // it holds the very String stored in the playlist.
                if(PlayerController.currentPath == PlayerCanvas.playlist[PlayerCanvas.trackIndex]) PlayerController.currentPath = newFullPath;
                PlayerCanvas.playlist[PlayerCanvas.trackIndex] = newFullPath;
            }
            commandAction(backCommand, null);
        }

        if (command == okDeleteCommand) //File - Delete
        {
            FileHandle file = new FileHandle(PlayerCanvas.playlist[PlayerCanvas.trackIndex]);
            file.delete();
            // The track is dropped from the playlist only once the file is confirmed gone, so a
            // failed delete leaves the list untouched.
            if (!file.exists()) PlayerCanvas.removeCurrentTrack();
            commandAction(backCommand, null);
        }

        /*************************************** MANAGE CATALOGS **********************************/
        
        if (command == deleteFolderCommand) //Folder - Delete
        {
            int catalogIndex = catalogList.getSelectedIndex();
            // Removes the row only from the on-screen list; nothing is stored until
            // saveFoldersCommand copies the list into PlayerCanvas.roots.
            if(catalogIndex != -1) catalogList.delete(catalogIndex);
        }

        if (command == deleteAllCommand) //Folder - Delete all
        {
            int catalogIndex = catalogList.getSelectedIndex();
            // Clears every row, but only when some row is selected; an empty list reports -1 and
            // is left as is.
            if(catalogIndex != -1) catalogList.deleteAll();
        }

        if (command == saveFoldersCommand) //Folder - Save
        {
            int size = catalogList.size();
            // Replaces the roots array with the list's current rows in display order, stores them
            // under "Folder", and rebuilds the play list by filtering media from those roots.
            PlayerCanvas.roots = new String[size];
            
            for (int i=0; i < size; i++) PlayerCanvas.roots[i] = catalogList.getString(i);
            SettingStore folderSettings = new SettingStore("Folder");
            folderSettings.save(PlayerCanvas.roots);
            PlayerController.playList(PlayerController.filterMedia(PlayerCanvas.roots));
            commandAction(backCommand, null);
            showAlert("Инфо:", "Каталоги сохранены", 1500);
        }

        if (command == addFolderCommand) //Folder - Add
        {
            // Each browsing session starts with a fresh stack at depth 0 and shows the storage
            // roots.
            pathStack = new String[9999];
            pathDepth = 0;
            browse(rootPath);
        }

        /*************************************** FILE BROWSER ********************************/
        
        if (command == openCommand) //Browse - Open
        {
            int index = browseList.getSelectedIndex();
            
            // Only rows ending in "/" are treated as folders to descend into; other rows do
            // nothing here.
            if (browseList.getString(index).toUpperCase().endsWith("/"))
            {
                // Pushes the current list title, the path this list was built from, so
                // backToCatalogsCommand can rebuild it.
                pathStack[pathDepth] = browseList.getTitle();
                pathDepth++;

                // Below the root, list rows hold only the last path segment and are joined to
                // currentPath. At the root the row itself is the full path.
                if (currentPath != rootPath) browse(currentPath + browseList.getString(index));
                else browse(browseList.getString(index));
                // An empty folder yields a list with no selection. The handler then steps back up
                // one level and reselects the row that was opened, so the user stays where they
                // were.
                if(browseList.getSelectedIndex() == -1) { //no subfolders in the opened folder
                    commandAction(backToCatalogsCommand, null);
                    browseList.setSelectedIndex(index, true);
                }
            }            
        }

        if (command == backFromFoldersCommand) //Exit from folder - back
        {
            // Drops the whole stack and returns to the catalog list; nothing already added is
            // undone.
            pathStack = null;
            pathDepth = 0;
            display.setCurrent(catalogList);
        }

        if (command == backToCatalogsCommand) //Back to Catalogs
        {
            // Pops one level and rebuilds that list by browsing again. At depth 0 it leaves the
            // browser altogether.
            if (pathDepth > 0)
            {
                pathDepth--;
                browse(pathStack[pathDepth]);
            }
            else commandAction(backFromFoldersCommand, null);
        }

        if (command == addFolderItemCommand) //Add item to catalog
        {
            int index = browseList.getSelectedIndex();
            String itemValue = null;

            if(index != -1) {
                // Builds the full folder path the same way openCommand does. Example: currentPath
                // "A/" with row "B/" gives "A/B/". The row is appended without a duplicate check.
                if (currentPath != rootPath) itemValue = currentPath + browseList.getString(index);
                else itemValue = browseList.getString(index);
                catalogList.append(itemValue, SkinAssets.skinImages[20]);
                showAlert("Инфо:", "Каталог: " + itemValue + " - добавлен", 1500);
            }
        }

        /***************************************************** SETTINGS *******************************/

        if (command == saveSettingsCommand) //Settings - Save
        {
            String[] setting = new String[7];
            setting[0] = String.valueOf(optionsGroup.isSelected(0)); //repeat enabled
            setting[1] = String.valueOf(optionsGroup.isSelected(1)); //shuffle enabled
            setting[2] = String.valueOf(optionsGroup.isSelected(2)); //auto-lock enabled
            setting[3] = String.valueOf(seekGauge.getValue()); //seekStep
            // A backlight value under 10 is stored as 10. Example: gauge at 4 saves "10"; gauge at
            // 25 saves "25".
            if(backlightGauge.getValue() < 10) setting[4] = String.valueOf(10); //idle seconds
            else setting[4] = String.valueOf(backlightGauge.getValue());
            // Slots 5 and 6 take checkboxes 4 and 3 in swapped order; slot 6 is the one read back
            // into pauseOnStop at class load.
            setting[5] = String.valueOf(optionsGroup.isSelected(4)); //SE event mode enabled
            setting[6] = String.valueOf(optionsGroup.isSelected(3)); //pause on stop

            // Live flags are updated from the same strings that are stored, so the running state
            // and the saved record cannot disagree.
            PlayerController.repeatEnabled = (setting[0].equals("true") ? true : false);
            PlayerController.shuffleEnabled = (setting[1].equals("true") ? true : false);
            PlayerController.autoLockEnabled = (setting[2].equals("true") ? true : false);
            PlayerController.seekStep = Integer.parseInt(setting[3]);
            PlayerCanvas.idleSeconds = Integer.parseInt(setting[4]);
            PlayerController.useFileScheme = (setting[5].equals("true") ? true : false);
            pauseOnStop = (setting[6].equals("true") ? true : false);

            SettingStore store = new SettingStore("Setting");
            store.save(setting);
            commandAction(backCommand, null);
            showAlert("Инфо:", "Настройки сохранены", 1500);
        }

        /**************************************** KEY BINDINGS ********************************/
        
        if (command == saveKeysCommand) //Keys - Save
        {
            // Nineteen slots, one per key index 0..18, matching the rows of showKeyBindings; each
            // code is stored as its decimal string.
            String[] keysSetting = new String[19];
            for(int i = 0; i < OtherClass.KeyCodeTable.keys.length; i++) keysSetting[i] = String.valueOf(OtherClass.KeyCodeTable.keys[i]);
            SettingStore store = new SettingStore("KeyBoards");
            store.save(keysSetting);
            commandAction(backCommand, null);
            showAlert("Инфо:", "Управление сохранено", 1500);
        }

        if (command == resetKeysCommand) //Keys - Reset
        {
            // Restores the built-in defaults in memory only; they persist only if the user then
            // chooses Save. Character literals store their char code as the int value.
            OtherClass.KeyCodeTable.keys[0] = -20; //Enter
            OtherClass.KeyCodeTable.keys[1] = -1; //up
            OtherClass.KeyCodeTable.keys[2] = -6; //down
            OtherClass.KeyCodeTable.keys[3] = -5; //volume +
            OtherClass.KeyCodeTable.keys[4] = -2; //volume -
            OtherClass.KeyCodeTable.keys[5] = '1'; //play
            OtherClass.KeyCodeTable.keys[6] = '2'; //pause
            OtherClass.KeyCodeTable.keys[7] = '3'; //stop
            OtherClass.KeyCodeTable.keys[8] = '6'; //next track
            OtherClass.KeyCodeTable.keys[9] = '4'; //previous track
            OtherClass.KeyCodeTable.keys[10] = '9'; //seek ++
            OtherClass.KeyCodeTable.keys[11] = '7'; //seek --
            OtherClass.KeyCodeTable.keys[12] = '5'; //select
            OtherClass.KeyCodeTable.keys[13] = '8'; //delete
            OtherClass.KeyCodeTable.keys[14] = '0'; //Mute
            OtherClass.KeyCodeTable.keys[15] = '*'; //lock
            OtherClass.KeyCodeTable.keys[16] = '#'; //Visual
            OtherClass.KeyCodeTable.keys[17] = -102; //LEDs (E398)
            OtherClass.KeyCodeTable.keys[18] = 0; //Play & Pause
            showKeyBindings();
            
            showAlert("Инфо:", "Сброс управления - выполнено", 1500);
        }

        if (command == clearKeyCommand) //Keys - Clear item
        {
            int iIndex = keyList.getSelectedIndex();
            // A value of 0 marks the action as having no key. The list is rebuilt to show it, and
            // the same row is reselected because a new List starts at the top.
            OtherClass.KeyCodeTable.keys[iIndex] = 0;
            showKeyBindings();
            keyList.setSelectedIndex(iIndex, true);
        }

        if (command == editKeyCommand) //Keys - Edit
        {
            int iIndex = keyList.getSelectedIndex();
            int iValue = OtherClass.KeyCodeTable.keys[iIndex];
            // The editor canvas receives the row index and current code; the index is the same one
            // used for KeyCodeTable.keys.
            KeyBindingCanvas keyBindingCanvas = new KeyBindingCanvas(iIndex, iValue);
            display.setCurrent(keyBindingCanvas);
        }

        /************************************************ PLAYLIST **************************************/
        
        if (command == openPlaylistCommand) //Playlist - Open
        {
            int index = playlistList.getSelectedIndex();
            // The file path is the playlist directory plus the row name plus ".mWpl". The file is
            // parsed once to check for null and again to load, and a null result leaves the screen
            // unchanged.
            if(index != -1) if(readPlaylist(getPlaylistDir() + playlistList.getString(index) +".mWpl") != null) {
                PlayerController.playList(readPlaylist(getPlaylistDir() + playlistList.getString(index) +".mWpl"));
                commandAction(backCommand, null);
            }
        }
        
        if (command == savePlaylistCommand) //Playlist - Save 
        {
            saveNameField = new TextField("Сохранить как:", "", 255, TextField.ANY);
            Form saveForm = new Form("Сохранить:");
            saveForm.append(saveNameField);
            saveForm.addCommand(backCommand);
            saveForm.addCommand(confirmSaveCommand);
            saveForm.setCommandListener(this);
            display.setCurrent(saveForm);
        }

        if (command == confirmSaveCommand) //Playlist - Save/Confirm
        {
            String data = "";
            // Only the first playlistSize entries are written, each followed by "|".
            for (int i=0; i < PlayerCanvas.playlistSize; i++) data += PlayerCanvas.playlist[i] + "|"; //playlist tracks
            // Prepends the count, giving "<count>|path|path|...|". Example: tracks "a" and "bb"
            // give "2|a|bb|", which readPlaylist parses back.
            data = PlayerCanvas.playlistSize + "|" + data; //playlist size
            data = OtherClass.Cp1251Codec.encode(data); //windows-1251 bytes, one per char

            FileHandle file = new FileHandle(getPlaylistDir() + saveNameField.getString() +".mWpl");
            // An existing file is deleted first so write starts from an empty file.
            if (file.exists()) //remove & rewrite
            {
                if(!file.canWrite()) file.setWritable(true);
                file.delete();
            }

            // The save name is used as typed with ".mWpl" appended; an empty name yields a file
            // called just ".mWpl".
            file.write(data.getBytes());
            commandAction(backCommand, null);
        }

        if (command == deletePlaylistCommand) //Playlist - Delete
        {
            int index = playlistList.getSelectedIndex();
            if(index != -1) {
                FileHandle file = new FileHandle(getPlaylistDir() + playlistList.getString(index) +".mWpl");
                if(file.exists()) {
                    if(!file.canWrite()) file.setWritable(true);
                    // The list is refreshed only when delete reports success, so a failed delete
                    // leaves the old rows showing.
                    if(file.delete()) showPlaylists();
                }
            }
        }

    }
    
    /****************************************** ENGINE ********************************/
    
    final void browse(String path) {
        // Records the path first, because the folder loop below cuts each child entry by
        // currentPath's length.
        currentPath = path;
        if (path == rootPath) {

            // At the root the list shows the storage roots from FileHandle.listRoots, each with
            // the same icon.
            Image browseIco[] = new Image[FileHandle.listRoots().length];
            for (int i=0; i < FileHandle.listRoots().length; i++) browseIco[i] = SkinAssets.skinImages[17];
            browseList = new List(path, List.IMPLICIT, FileHandle.listRoots(), browseIco);

            browseList.addCommand(backToCatalogsCommand);
            browseList.addCommand(backFromFoldersCommand);
            browseList.addCommand(openCommand);
            browseList.addCommand(addFolderItemCommand);
            browseList.setSelectCommand(openCommand);
            browseList.setCommandListener(this);

        } else {

            // A path that is not a directory builds no new list, so the previous browseList is
            // shown again.
            FileHandle file = new FileHandle(path);
            if (file.isDirectory()) {
                String[] contents = file.listFiles();
                Vector vec = new Vector();
                // Keeps only entries ending in "/" and strips the currentPath prefix from each.
                // Example: browsing "A/" with entry "A/B/" lists "B/".
                for (int i=0; i < contents.length; i++) {
                    if (contents[i].toUpperCase().endsWith("/"))
                        vec.addElement(contents[i].substring(currentPath.length(), contents[i].length()));
                }
                String str[] = new String[vec.size()];
                Image browseIco[] = new Image[vec.size()];
                for (int i=0; i < vec.size(); i++) {
                    str[i] = "" + vec.elementAt(i);
                    browseIco[i] = SkinAssets.skinImages[18];
                }
                browseList = new List(path, List.IMPLICIT, str, browseIco);
                
                browseList.addCommand(backToCatalogsCommand);
                browseList.addCommand(backFromFoldersCommand);
                browseList.addCommand(openCommand);
                browseList.addCommand(addFolderItemCommand);
                browseList.setSelectCommand(openCommand);
                browseList.setCommandListener(this);                
            }

        }
        // Every branch ends by showing browseList, whether new or unchanged.
        display.setCurrent(browseList);
    }

    /**
     * The alert is set as current on its own, so once the timeout ends the display returns to
     * whatever screen the implementation chooses.
     */
    public static void showAlert(String title, String text, int time) {
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        alert.setTimeout(time);
        display.setCurrent(alert);
    }

    /**
     * Row order must match KeyCodeTable.keys indices 0..18. Each row shows the stored key value in
     * brackets.
     */
    public static void showKeyBindings(){

            keyList = new List("Настройка управления:", List.IMPLICIT);
            keyList.append("Выбор - [" + OtherClass.KeyCodeTable.keys[0] + "]", null);
            keyList.append("Вверх - [" + OtherClass.KeyCodeTable.keys[1] + "]", null);
            keyList.append("Вниз - [" + OtherClass.KeyCodeTable.keys[2] + "]", null);
            keyList.append("Громкость (+) - [" + OtherClass.KeyCodeTable.keys[3] + "]", null);
            keyList.append("Громкость (-) - [" + OtherClass.KeyCodeTable.keys[4] + "]", null);
            keyList.append("Плей - [" + OtherClass.KeyCodeTable.keys[5] + "]", null);
            keyList.append("Пауза - [" + OtherClass.KeyCodeTable.keys[6] + "]", null);
            keyList.append("Стоп - [" + OtherClass.KeyCodeTable.keys[7] + "]", null);
            keyList.append("Следующий трек - [" + OtherClass.KeyCodeTable.keys[8] + "]", null);
            keyList.append("Предыдущий трек - [" + OtherClass.KeyCodeTable.keys[9] + "]", null);
            keyList.append("Перемотка вперёд - [" + OtherClass.KeyCodeTable.keys[10] + "]", null);
            keyList.append("Перемотка назад - [" + OtherClass.KeyCodeTable.keys[11] + "]", null);
            keyList.append("Выделить/вставить - [" + OtherClass.KeyCodeTable.keys[12] + "]", null);
            keyList.append("Удалить - [" + OtherClass.KeyCodeTable.keys[13] + "]", null);
            keyList.append("Выкл./вкл. звук - [" + OtherClass.KeyCodeTable.keys[14] + "]", null);
            keyList.append("Блокировка - [" + OtherClass.KeyCodeTable.keys[15] + "]", null);
            keyList.append("Визуализация - [" + OtherClass.KeyCodeTable.keys[16] + "]", null);
            keyList.append("Вкл./выкл. светодиоды (E398) - [" + OtherClass.KeyCodeTable.keys[17] + "]", null);
            keyList.append("Плей/пауза - [" + OtherClass.KeyCodeTable.keys[18] + "]", null);

            // The list is built anew on each call, so callers that need a row kept must reselect
            // it afterwards, as clearKeyCommand does.
            keyList.addCommand(saveKeysCommand);
            keyList.addCommand(clearKeyCommand);
            keyList.addCommand(resetKeysCommand);
            keyList.addCommand(editKeyCommand);
            keyList.setSelectCommand(editKeyCommand);
            keyList.setCommandListener(instance);
            display.setCurrent(keyList);
    }

    /**
     * Starts from a default folder supplied by FileTypes.getEdgeItem and replaces it with the
     * first entry stored under "Plpath" when that store loads non-null; load is called twice in
     * that case.
     */
    public static String getPlaylistDir(){
        String folder = OtherClass.FileTypes.getEdgeItem(0x3E7);
        SettingStore store = new SettingStore("Plpath");
        if(store.load() != null) folder = store.load()[0];
        return folder;
    }

    /**
     * Shows only playlist files found in the playlist directory. A missing or non-directory path
     * gives an empty list that still offers Save.
     */
    public static void showPlaylists(){
        playlistList = new List("Плейлисты:", List.IMPLICIT);
        int wIndex = 0;
        FileHandle listDir = new FileHandle(getPlaylistDir());
        if(listDir.exists() && listDir.isDirectory()) {
            String[] listContents = listDir.listFiles();
            // Matching names are compacted in place to the front of listContents, reusing the
            // array. wIndex counts them, so only slots 0..wIndex-1 are valid afterwards.
            for (int i = 0; i < listContents.length; i++)
            if (OtherClass.FileTypes.isPlaylistFile(listContents[i])) {
                // Drops the directory prefix and the last five characters, the ".mWpl" extension.
                // Example: directory "P/" and entry "P/rock.mWpl" give "rock".
                listContents[wIndex] = listContents[i].substring(getPlaylistDir().length(), listContents[i].length()-5);
                wIndex++;
            }
            if(wIndex != 0) {
             for (int i = 0; i < wIndex; i++)
               playlistList.append(listContents[i], SkinAssets.skinImages[19]);
            }
        }
        playlistList.addCommand(backCommand);
        playlistList.addCommand(openPlaylistCommand);
        playlistList.addCommand(savePlaylistCommand);
        playlistList.addCommand(deletePlaylistCommand);
        playlistList.setSelectCommand(openPlaylistCommand);
        playlistList.setCommandListener(instance);
        display.setCurrent(playlistList);
    }

    /**
     * Returns null when the file is missing or unreadable. Otherwise it returns an array sized by
     * the leading count in the file.
     */
    public static String[] readPlaylist(String listPath){
        String playlist[] = null;
        FileHandle file = new FileHandle(listPath);
        if (file.exists() && file.canRead()) {
            byte[] bytes = file.readAllBytes();
            String data = new String(bytes);
            data = OtherClass.Cp1251Codec.decode(data); //windows-1251 bytes back to text
            // Takes the text before the first "|" as the entry count; a file that does not start
            // with a number makes parseInt throw.
            int size = Integer.parseInt(data.substring(0, data.indexOf("|"))); //get playlist size

            String slice = String.valueOf(size);
            playlist = new String[size];
            // Each entry starts after the count digits, one "|", all earlier entries and the i
            // earlier separators; slice grows by each entry to track that offset. Example
            // "2|a|bb|": entry 0 starts at 2 and ends at 3 ("a"), and entry 1 starts at 2+1+1=4
            // and ends at 6 ("bb").
            for (int i=0; i < size; i++) {
              playlist[i] = data.substring(slice.length()+1+i, data.indexOf("|", slice.length()+1+i));
              slice += playlist[i];
            }
            return playlist;
        }
        return playlist;
    }
    
}

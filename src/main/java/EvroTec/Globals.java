/*
 * Static, shared settings for the game: colour values, image resource paths with matching sprite
 * rectangles, Russian UI and story text, main-menu layout numbers and two key-code sequences.
 * Almost every field is a mutable public or package-level static. Any class can therefore read or
 * reassign them at run time. The only final ones are menuItems, imageBack and imageTiles.
 */
package EvroTec;

public class Globals {


    /**
     * Colours are stored as single int values rather than as separate components.
     */
    public static int bgrColor = 12237455;

    static int bgrButton0 = 0;
    static int bgrLines = 5801254;

    public static int bgr0 = 0;


    /**
     * Runs parallel to imageWH: entry i owns imageWH[4*i] to imageWH[4*i+3]. Adding or removing a
     * path means editing both arrays at the same position.
     */
    public static String imageFile[] = {
        "/hero",
        "/euro",
        "/gold",
        "/mobi",
        "/mobi",
        "/mobi",
        "/dixis1",
        "/tileset",
    };
    /**
     * Four numbers per image, apparently x, y, width and height within the file. The three "/mobi"
     * entries share one file and differ only in x. For example, entry 4 reads imageWH[16..19] =
     * 10, 0, 10, 15, the strip starting 10 pixels in.
     */
    public static int imageWH[] = {
        0, 0, 16, 16,
        0, 0, 16, 16,
        0, 0, 16, 16,
        0, 0, 10, 15,
        10, 0, 10, 15,
        20, 0, 10, 15,
        0, 0, 0, 0,
        32, 0, 16, 16,
    };


    public static int SPACE_WIDTH = 4;
    public static int textStep = 24;



    /**
     * One string per level, so index 0 holds level 1 and the array has five entries. Tokens such
     * as &i6 are embedded markup rather than literal text. The digits used (0 to 7) fall in the
     * index range of imageFile.
     */
    public static String[] textHistory = {
    //level 1
    "Перед вами история волшебной страны, MOBILандии.\n\n" +
    "Жители этой страны, MOBILки и SIMки, никогда не знали горя.\n" +
    "Но однажды в MOBILандии случилось несчастье - все жители вдруг исчезли.\n" +
    "Во всей стране остался только один супергерой, &i0\n\n" +
    "по имени &i6 .\n\n" +
    "Ваша задача помочь\n" +
    "&i6 найти своих друзей и восстановить порядок в MOBILандии\n " +
    "&i6 начинает поиски в сказочном лесу. На деревьях\n он встречает своих друзей \n" +
    "SIMoк &i7 . \n\n" +
    "Кое-где встречаются и MOBILки\n" +
    " &i3 . \n\n" +
    "За спасение каждого жителя\n &i6 получает очки." +
    "Но спасти всех непросто. По лесу бегают злобные еврики &i1 , \n\n" +
    "а сверху падают толстые \n" +
    "мешки долларов &i2 . \n\n",
    //level 2
    "Вы помогли справиться\n &i6 с первым испытанием.\n" +
    "Но в лесу осталось еще много ваших собратьев. На новом уровне &i6 встретит новые новые мобилки &i4 , которые\n\n" +
    "обязательно нужно спасти.\n",

    //level3
    "С вашей помощью\n &i6 прошел почти весь волшебный лес и спас многих своих друзей. Они говорят вам спасибо!\n\n" +
    "Но на окраине леса несколько жителей все еще ждут вас...\n",

    //level4
    "Итак, сказочный лес позади, и теперь \n &i6 попал в город, в один из салонов сотовой связи." +
    "Здесь его по прежнему поджидают злобные еврики и падающие доллары.\n\n" +
    "В этом магазине очень много разных MOBILок и SIMок, так что не теряйте времени и будьте внимательны ! \n",

    //level5
    "Вы успешно прошли почти всю игру, и впереди остался последний, самый сложный уровень.\n\n" +
    "На этот раз &i6 \n спасает своих друзей в самом большом магазине.\n" +
    "Вперед, еще немного, и все жители MOBILандии будут спасены и порядок в этой волшебной стране будет восстановлен !!!\n"


    };



    /**
     * Uses the same &i markup as textHistory, so it must go through the same renderer.
     */
    public static String textQuit = "\n\n" +
        "разработано компанией pixelworks по заказу сети салонов сотовой связи &i6 \n";



    //MENU & ABOUT TEXTS
    public static String textHelp = "Управление :\n\n" +
    " 2 - вверх, 8 - вниз\n" +
    " 4 - влево, 6 - вправо\n" +
    "или на джойстике.\n\n" +

    "Всего в игре 5 уровней, на каждом из них вы набирает очки, которые сохраняются на следующем уровне. В меню отображается ваш текущий рекорд.\n\n" +
    "Если вы захотите начать игру с самого первого уровня, выберите в меню пункт - новая игра, при этом все набранные очки будут сброшены.";


    public static String textAbout = "Менеджер проекта:\n" +
    ";;;;;;;;;;;\n" +
    "Иван Петров\n\n" +
    "Программирование:\n" +
    ";;;;;;;;;;;\n" +
    "Сергей Иванов\n" +
    "Михаил Кузнецов\n\n" +
    "Графика\n" +
    ";;;;;;;\n" +
    "Павел Смирнов\n\n\n" +
    ";;;;;;;;;;;;;;;;;;\n" +
    "Разработка компании PIXELWORKS,  по заказу сети салонов сотовой связи &i6\n 2004 год.\n";






 public static String msgAnyKey = "нажмите любую кнопку";

 public static String btnOK = "ок";
 public static String btnBack = "назад";
 public static String btnExit = "Выход";
 
 /**
  * btnStartLev1 and btnStartLev2 carry a trailing and a leading space so that a level number can
  * sit between them, e.g. "Начать " + 3 + " уровень".
  */
 public static String btnStartLev1 = "Начать ";
 public static String btnStartLev2 = " уровень";

 /**
  * strLevel and strScore end in a space so a number appended directly stays separated.
  */
 public static String strLevel = "Уровень: ";
 public static String strScore = "Счет: ";

 public static String strMenu = "Меню";
 public static String strLoading = "Загрузка";





 //MAIN MENU STUFF
 static int menuItemH = 8;
 static int side_offset = 22;
 static int top_offset = 36;

 static int bottom_offset = 38;
 static int border_size = 3;
 static int cursYmain = 3;
 static int cursYpos = 2;
 static int cursXpos = 4;
 static int cursYpixel = 49;

 public static int fontInterval = 1;

 public static int scroll_offset = 10;
 public static int buttonOffsY = 10;
 public static int buttonOffsX = -4;


 static int menuSlideShift = 4;
 static int menuSlideAnim = 2;

 static int menuLines = 8;

 /**
  * Must equal menuItem.length (currently 6). Changing the item list without this count would leave
  * the two out of step.
  */
 final static int menuItems = 6;
 static String[] menuItem = {"Играть", "Новая игра", "Инструкции", "Рекорд", "Об авторах", "Выход"};

 /**
  * imageBack and imageTiles each hold two variants of the same name, one with an "_f" suffix.
  * Which index is used is decided elsewhere.
  */
 static final String imageBack[]={
 	"/back_f",
	"/back",
 };

 static final String imageTiles[]={
 	"/tileset_f",
	"/tileset",
 };

 // key code sequences
 static int[] cheat1 =      {51,52,57,52,55};
 static int[] cheat2 =      {53,54,57,50,52,56,55};


}

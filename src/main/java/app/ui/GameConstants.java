/*
 * Holds shared game settings as static fields: screen and menu dimensions, flags, lookup tables,
 * and the Chinese interface texts for menus, help, players and in-game speech. It has no
 * behaviour, and every value is read directly through the class. Most fields are final, but
 * PLAYER_NAMES and ACTIVE_LEVEL can be reassigned, and any change is seen by every reader.
 */
package app.ui;

public class GameConstants {
	public static final int MAX_PLAYERS = 9;
	public static final int CARD_SIZE = 4;
	public static final int TIMEOUT_MS = 500;
	public static final boolean DEBUG = false;
	public static final int FIRST_SELECTION = 5;
	public static final int FIELD_WIDTH = 101;
	public static final boolean ENABLED = true;
	public static final int MENU_X = 20;
	public static final int MENU_PADDING = 25;
	public static final boolean SOUND_ON = true;
	/**
	 * final fixes only the array reference, so the elements of this array, like those of every
	 * array here, can still be overwritten.
	 */
	public static final int[] LAYOUT = { -100, 260, 0, 0, 0, 118, 0, 152, 6, 35, 90, 15, 178, 35, 27, 39, 10, 8, 11, 11, 58, 220, 0, 118, 83, 106, 161, 118, 12, 12, 0, 218, 35, 114, 121, 80, 201, 114, 82, 115, 104, 134, 74, 153, 119, 172, 13, 16, 0, 0, 0, 65, 0, 130, 0, 195, 8, 10, 9, 61, 177, 0, 95, 73, 89, 152, 95, 59, 200, 11, 0, 95, 0, 187, 0, 9, 16, 44, 146, 48, 20, 130, 5, 199, 20, 60, 180, 34, 11, 75, 172, 75, 205, 104, 185, 11, 11, 82, 16, 70, 33, 82, 40, 146, 20, 15, 16, 98, 26, 101, 86, 207, 86, 115, 82, 16, 115, 17, 16, 82, 112, 95, 25, 167, 136, 41, 117, 0, 106, 0, 14, 78, 48, 0, 14, 78, 64, 18, 52, 65, 23, 140, 5, 175, 3, 213, 5, 75, 40, 14, 17, 2, 27, 0, 0, 0, 0, 2, 38, 0, 0, 0, 0, 1, 40, 0, 0, 0, 0, 3, 32, 0, 0, 0, 0, 0, 35, 0, 0, 0, 0, 3, 33, 0, 0, 0, 0, 0, 159, 86, 50, 0, 13, 82, 52, 15, 125, 160, 125, 20, 25, 84, 52, 0, 166, 0, 63, 0, 167, 0, 0, 60, 104, 181, 52, 107, 198 };
	public static final int MIN_SEQUENCE = 3;
	/**
	 * Three entries: a title, a back label, and the help body describing the keys and scoring.
	 */
	public static final String[] HELP_TEXTS = { "全明星！大老二", "返回", "遊戲說明：\n世界明星到齊！跟你一同切磋牌技,看看誰的大老二牌技強，來登上明星名人堂。\n操作說明：\n[1]＊鍵：遊戲選單\n[2]左右鍵:移動指標\n[3]上鍵:選擇牌\n[4]下鍵:取消選取\n[5]1鍵:PASS\n[6]確定鍵:出牌(沒選牌時為PASS)\n[7]7鍵：選擇牌型\n[8]9鍵：自動選取\n輪到自己出牌時可以按9鍵，會自動選取可以出的牌。\n按7鍵可以選擇對應的牌型出牌(此時上下鍵可以選擇其他牌型，左右鍵可以選擇要出的牌)。\n遊戲中一張牌計分為兩點，如剩餘牌大於10張以上加倍，牌中有大老二未出也加倍，以此類推。" };
	public static final int MIN_SCORE = -7;
	public static final int SCREEN_WIDTH = 320;
	public static final int NONE = -1;
	public static final int NO_SELECTION = -6;
	public static final int SCREEN_HALF = 240;
	public static final int UNSET = -1;
	public static final int NONE_CHAR = -1;
	public static final int INVALID = -1;
	public static final int MAX_RETRIES = 3;
	public static final int BUTTON_COUNT = 6;
	/**
	 * Both this table and COLUMN_TABLE hold 13 entries, so the same index range works for each.
	 */
	public static final int[] ROW_SPACING_TABLE = { 23, 14, 29, 44, 59, 5, 6, 7, 12, 13, 28, 43, 58 };
	public static final int[] COLUMN_TABLE = { 2, 3, 4, 5, 14, 28, 29, 17, 18, 19, 22, 33, 10 };
	public static final boolean AUTO_SAVE = true;
	public static final String[] TOGGLE_LABELS = { "開啟", "關閉" };
	/**
	 * Six profiles, as many as PLAYER_NAMES, so an index that is valid in one is valid in the
	 * other.
	 */
	public static final String[] PLAYER_PROFILES = { "旅美職棒明星，台灣之光，新洋基救星！犀利的球速、魔幻的伸卡球及特有的冷酷的表情是最大武器。", "全球最帥的男人，永遠不老的偶像，靠不可能的任務，不斷的口袋滿滿。", "英國足球金童，帶領英格蘭進軍2006世足賽，卻慘遭滑鐵盧，拒於四強之外。", "X-Men中第二女主角，特技：呼風喚雨，千萬別惹他不爽，不然有你受的！", "超人再出，誰與爭鋒！新超人挾帶著更帥面孔，更猛的身材，來拯救世界。", "傳說中的靈犬，為了跟主人見面，不辭鐵腿千里尋找(不知道這主人是欠了他什麼？)。" };
	/**
	 * MenuList hard-codes 240, 260 and 320 instead of reading these constants, so editing them
	 * alone does not move its layout.
	 */
	public static final int SCREEN_WIDTH_HALF = 240;
	/**
	 * Three jagged rows of 6, 3 and 4 labels, so bound any index by that row's own length.
	 */
	public static final String[][] MENU_ITEMS = { { "開始遊戲", "讀取進度", "遊戲設定", "遊戲說明", "最高紀錄", "離開遊戲" }, { "音效", "桌面", "返回" }, { "繼續遊戲", "紀錄遊戲", "遊戲設定", "回主選單" } };
	public static final String[] SAVE_STATUS_TEXTS = { "讀取中", "請按任一鍵", "儲存完畢", "無儲存記錄" };
	/**
	 * Nine rows of differing length (3, 2, 1, 2, 2, 2, 2, 7 and 5). The first seven open with a
	 * hand name, from single up to straight flush, so pick within a row using that row's length.
	 */
	public static final String[][] SPEECH_LINES = { { "單支", "大老二", "大老二！" }, { "一對", "大你啦" }, { "三條" }, { "順子", "老二順啦！" }, { "葫蘆", "A葫蘆！" }, { "鐵支!", "超強的啦" }, { "同花順!", "世界無敵～" }, { "汪！", "汪汪!", "汪汪汪", "汪x5", "汪x2+3", "汪x4", "喵～～" }, { "哈哈～", "嘿嘿！", "贏了！", "給錢吧", "嗚～" } };
	public static String[] PLAYER_NAMES = { "王劍明", "阿湯哥", "背客漢", "暴風女", "新超人", "神犬來吸" };
	public static final String[] IDLE_LINES = { "打快點啦！", "@_@", "等奇蹟歐？", "Zzz..", "...", "想太久了吧？", "時間寶貴", "汪！汪！", "汪！", "汪!＠＠", "汪!==" };
	public static final int SCREEN_HEIGHT = 260;
	/**
	 * Not final, so it is shared mutable state that starts at 2.
	 */
	public static int ACTIVE_LEVEL = 2;
	public GameConstants() {
		super();
	}
}

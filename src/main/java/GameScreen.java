import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// 这是整个游戏最核心的类之一.
// 从某一方面讲, 这是整个游戏的主类.
// 该类主要工作是绘制游戏场景, 管理用户输入和屏幕显示等.

class GameScreen extends GameCanvas implements Runnable {

	public void loadScoreText() {

		for (int i = 0; i < 5; i++) {

			rankScores[i] = scores.getScore(i) + "";
			rankNames[i] = scores.getName(i);
		}
	}

	boolean canPause = false;
	boolean trialMode = false;
	int trialTimer = 0;
	boolean stopped = false;
	int tileSize = 15;

	// % 类变量声明(Declare class variables):

	// 主游戏容器(Main game container):
	mvs midlet;

	Thread worker;

	HighScoreTable scores = new HighScoreTable();

	// 主玩家战斗对象(Main player battle scene object):
	BattleScene player = new BattleScene(canPause);

	// 关卡卷轴路径(Level scroll path):
	CameraPath camera = new CameraPath();

	// 游戏场景背景绘制对象(Background scene draw object):
	TileMapRenderer background = new TileMapRenderer();

	// 关卡场景集对象(Level scene set object):
	SetAnimator arena = new SetAnimator();

	// 显示设备类(Physical display device):
	Display display;

	// 进度条(Progress bar):
	ProgressBar menu;

	// 用户界面字体(Font object):
	Font font;

	// 游戏标题画面对象(Title screen object):
	Image titleImage;

	// 声音容器对象(Sound player object):
	SoundPlayer sound = new SoundPlayer();

	// 用户当前X坐标位置值(Player current X position value):
	int playerX = 20;

	// 用户当前Y坐标位置值(Player current Y position value):
	int playerY = 20;

	// 每次用户移动的象素点个数(Pixel number that player move times):
	int moveStep = 5;

	int offsetX2 = 0;

	int offsetY2 = 0;

	// 屏幕中心Y坐标(Screen centre Y):
	int centerY;

	// 屏幕中心X坐标(Screen centre X):
	int centerX;
	int screenWidth;
	int screenHeight;
	int clipX;
	int clipY;

	// 是否双缓冲图形(If double-buffered graphics):
	boolean doubleBuffered = false;

	// 画布宽度(Canvas width):
	int canvasWidth;

	// 画布高度(Canvas height):
	int canvasHeight;
	int numColors;

	// 用户按下键的标志变量(User key press flag):
	boolean upHeld = false, downHeld = false, leftHeld = false,
			rightHeld = false, selectHeld = false, starHeld;

	// 横向移动偏移值(Horizontal movement offset):
	int axisOffset = 0;

	// 子弹射击计时器(Bullet shoot timer):
	int shotTimer = 0;

	int shotPhase = 0;
	boolean firstFrame = true;
	// The run loop's thread and paint's thread both use these: volatile, so the loop sees changes.
	volatile boolean needsRepaint = true;
	volatile boolean paused = false;
	long frameNow = 0;
	long frameStart = 0;
	long prevFrameStart = 0;
	int fps = 0;
	int fpsSum = 0;
	int fpsFrames = 0;
	int avgFps = 0;
	int fpsAccum = 0;

	// 游戏屏幕状态值(0 = loading, 1 = title, 2 = game, 3 = options, 4 = initials,
	// 5 = high scores, 6 = SMS dialog, 66 = trial notice):

	public static int screenState = 0;

	// 加载画面计时器(Loading screen timer):
	int titleTimer = 0;

	// 标题画面计时器(Title screen timer):
	int menuTimer = 0;

	// 选择开始游戏时的标题计时值, 9999表示未选择(Title timer value when start was chosen, 9999 = none):
	int lockedSelection = 9999;

	int gameTicks = 0;
	boolean levelCleared = false;
	boolean bonusPending = false;

	// 可以弹出一个对话框,该变量用于确定弹出哪个对话框(Can pop up a dialog box, this variable determines a dialog box for the pop-up):
	public static byte pendingDialog = 0;

	static int frameCount;
	int stage = 1;
	int lives = 2;
	int score = 0;
	int[] scoreDigits = new int[6];
	Image lifeIcon;
	Image[] digitImages = new Image[10];

	// 排行榜名次标签(High score rank labels):
	String[] rankLabels = { "1...", "2...", "3...", "4...", "5..." };

	// 排行榜分数(High score values):
	String[] rankScores = new String[5];

	// 排行榜名字(High score names):
	String[] rankNames = new String[5];

	// 关卡结束时的计时值(Tick at which the level ends):
	int targetTicks = 0;

	// 表示配置字节值的变量(Variable indicates config byte value):
	int configByte1;
	int configByte2;
	int configByte3;

	// 用于存储配置字节值的数组(Config byte value array):
	int[] configArrayA = new int[20];
	int[] configArrayB = new int[20];

	// 存储用于保存高分的字符数组(Alphabet array for save high score):
	String[] alphabet = { "-", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	// 游戏高分初始字符(High score initial character indices):
	int[] initials = { 1, 0, 0 };

	int initialSlot = 0;
	int initialTicks = 0;
	int savedIndex = -1;
	boolean offsetScreen = false;
	int offsetX = 0;
	int offsetY = 0;

	// 游戏标题画面各选项颜色值(Menu option colours):
	int colorStart = 0xFFFFFF, colorOptions = 0xFFFFFF,
			colorExit = 0xFFFFFF, colorBack = 0xFFFFFF,
			colorDifficulty = 0xFFFFFF, colorLives = 0xFFFFFF, colorSound = 0xFFFFFF;

	int menuCursor = 0;
	int pulse = 0;
	int pulseStep = 64;
	int livesSetting = 1;
	int soundSetting = 1;
	int difficulty = 1;

	// 游戏显示屏初始化方法(Game display initialize method):
	public GameScreen(Display display) {
		// false keeps the normal keyPressed and keyReleased callbacks, which is how all input
		// arrives.
		super(false);
		setFullScreenMode(true);
		screenState = 0;
		pendingDialog = 0;
		// 保存游戏运行的基础物理设备的引用(Save game run basic physical device reference):
		this.display = display;

		// 使用系统比例中号普通字体(Proportional plain medium font):
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		// 读取游戏配置文件(Reading the game settings file):
		try {
			// The settings file is read byte by byte: 2 skipped header bytes, 3 single bytes, then
			// 20 and 20, for 45 bytes in all. Each byte is signed, so values fall in -128 to 127.
			byte[] arrayTemp = new byte[64];

			// A missing resource returns null, and the resulting exception is swallowed below,
			// leaving every config value at 0.
			InputStream streamInput = getClass().getResourceAsStream("/sets/game.set");

			// 跳过文件头两个字节(Skip the two header bytes):
			streamInput.read(arrayTemp, 0, 2);

			// 读取配置字节A(Read config byte A):
			streamInput.read(arrayTemp, 0, 1);
			configByte1 = arrayTemp[0];

			// 读取配置字节B(Read config byte B):
			streamInput.read(arrayTemp, 0, 1);
			configByte2 = arrayTemp[0];

			// 读取配置字节C(Read config byte C):
			streamInput.read(arrayTemp, 0, 1);
			configByte3 = arrayTemp[0];

			// 读取配置数组A(Read config array A):
			for (int i = 0; i < 20; i++) {
				streamInput.read(arrayTemp, 0, 1);
				configArrayA[i] = arrayTemp[0];
			}

			// 读取配置数组B(Read config array B):
			for (int i = 0; i < 20; i++) {
				streamInput.read(arrayTemp, 0, 1);
				configArrayB[i] = arrayTemp[0];
			}

			streamInput.close();
		} catch (Exception e) {
		}

		// 显示源画布(Display current physical device):
		display.setCurrent(this);

		// 硬编码屏幕尺寸
		canvasWidth = 176;
		canvasHeight = 220;

		// 如果宽度超过176, 则居中显示(If wider than 176, centre the display):
		if (canvasWidth > 176) {

			// 则获取X轴文本偏移值(Get the X-axis offset value):
			offsetX = (canvasWidth - 176) / 2;
			offsetScreen = true;
			canvasWidth = 176;
		}

		// 如果高度超过220(If taller than 220):
		if (canvasHeight > 220) {

			// 则获取Y轴文本偏移值(Get the Y-axis offset value):
			offsetY = (canvasHeight - 220) / 2;
			offsetScreen = true;
			canvasHeight = 220;
		}

		// 如果尺寸不是176x220(If the size is not 176x220):
		if (canvasHeight != 220 || canvasWidth != 176) {
			arena.buildBorderPath(canvasWidth, canvasHeight);
		}

		// 确定图形是否是双缓冲(Whether the canvas is double-buffered):
		doubleBuffered = this.isDoubleBuffered();
		numColors = display.numColors();
		centerX = canvasWidth / 2;
		centerY = canvasHeight / 2;

		menu = new ProgressBar(canvasWidth, canvasHeight, tileSize);
		background.setViewSize(canvasWidth, canvasHeight);

		try {
			lifeIcon = Image.createImage("/hud/lives.png");

			for (int i = 0; i < 10; i++) {
				digitImages[i] = Image.createImage("/hud/" + i + ".png");
			}
		} catch (IOException e) {
		}

	}

	public void loadTitleImage() {

		try {
			titleImage = Image.createImage("/intro/title.png");
		} catch (IOException e) {
		}
	}

	public void loadBlankImage() {

		try {
			titleImage = Image.createImage("/intro/null.png");
		} catch (IOException e) {
		}
	}

	public void loadStage(int levelNumber) {

		// 初始化瓷砖/背景图像(Initializing tiles / background image):
		background.loadTileSet(levelNumber);

		// 加载图像(Loading pictures):
		background.loadTileImages(levelNumber);

		// 加载路径到级别(Load path to level):
		camera.loadPath(levelNumber, background.tileColumns[0], background.tileRows[0]);

		// 加载关卡(Load the level):
		player.loadLevel(levelNumber, difficulty);

		// 用户的X坐标位置和Y坐标位置(The player's X position and Y-coordinate position):
		playerX = canvasWidth / 2;
		// The player starts at 220 + 55 = 275, below the visible area, and is allowed to stay
		// there while the start countdown runs.
		playerY = canvasHeight + canvasHeight / 4;
		player.startX = playerX;
		player.startY = playerY;
		player.spawnX = playerX;
		player.spawnY = playerY;
		player.restart();

		// 初始化场景集(Initialize scene set):
		arena.loadSet(levelNumber);
	}

	// 根据横向移动设置主角的倾斜帧
	// (Sets the player's tilt frame from horizontal movement):
	public void handleAxis(int pos, int posType) {

		// Only horizontal moves (pos 0) change the tilt, and only when background.scrollableY is
		// 1; calls with pos 1 have no effect.
		if (background.scrollableY == 1 && pos == 0) {

			// 左移(Moving left):
			if (posType == 1) {
				// axisOffset stays within -2 to 2. The side frame (0 left, 2 right) appears only
				// after it would pass the limit, so holding a direction shows the level frame for
				// two frames first; releasing the key returns to frame 1 at once.
				axisOffset--;

				if (axisOffset < -2) {
					player.units[4][0].frame = 0;
					axisOffset = -2;
				} else {
					player.units[4][0].frame = 1;
				}
			}

			// 右移(Moving right):
			else if (posType == 2) {

				axisOffset++;

				// 如果偏移量大于2(If the offset exceeds 2):
				if (axisOffset > 2) {
					player.units[4][0].frame = 2;
					axisOffset = 2;
				} else {
					player.units[4][0].frame = 1;
				}
			} else {

				// 重新设置偏移量值(Reset the offset value):
				axisOffset = 0;
				player.units[4][0].frame = 1;
			}
		}
	}

	// 执行处理子弹射击效果的方法
	// (Handles bullet shooting effects):
	public void fireWeapons() {

		if (paused || bonusPending) {
			return;
		}

		// 每3帧发射一次(Fire once every 3 frames):
		shotTimer++;
		// Shots are spawned every third call, which is every third game frame.
		if (shotTimer >= 3) {

			// 重新子弹计时器(Restart bullet timer):
			shotTimer = 0;

			// 武器等级1(Weapon level 1):
			if (player.level == 1) {
				player.spawnUnit(1, 1, playerX, playerY, -1, -1);
			}

			// 武器等级2(Weapon level 2):
			else if (player.level == 2) {
				// Level 2 alternates a single centre shot with a pair offset 4 px to each side and
				// 3 px lower.
				shotPhase++;

				if (shotPhase >= 2) {
					player.spawnUnit(1, 1, playerX - 4, playerY + 3, -1, -1);
					player.spawnUnit(1, 1, playerX + 4, playerY + 3, -1, -1);
					shotPhase = 0;
				} else {
					player.spawnUnit(1, 1, playerX, playerY, -1, -1);
				}
			}

			// 武器等级3(Weapon level 3):
			else if (player.level == 3) {
				player.spawnUnit(1, 1, playerX - 4, playerY + 3, -1, -1);
				player.spawnUnit(1, 1, playerX + 4, playerY + 3, -1, -1);
				shotPhase = 0;
			}

			// 武器等级4(Weapon level 4):
			else if (player.level == 4) {

				// Level 4 alternates the side pair with a full spread of three shots.
				shotPhase++;

				if (shotPhase >= 2) {
					player.spawnUnit(1, 1, playerX - 4, playerY + 3, -1, -1);
					player.spawnUnit(1, 1, playerX + 4, playerY + 3, -1, -1);
					shotPhase = 0;
				} else {
					player.spawnUnit(1, 1, playerX, playerY, -1, -1);
					player.spawnUnit(1, 1, playerX - 4, playerY + 3, -1, -1);
					player.spawnUnit(1, 1, playerX + 4, playerY + 3, -1, -1);
				}
			}

			else if (player.level >= 5) {
				player.spawnUnit(1, 1, playerX, playerY, -1, -1);
				player.spawnUnit(1, 1, playerX - 4, playerY + 3, -1, -1);
				player.spawnUnit(1, 1, playerX + 4, playerY + 3, -1, -1);
			}
		}
	}

	// 拆分分数到单个数字来显示
	// (Split score into individual digits for display):
	public void splitScore() {

		// 千位(Thousands):
		int temp2 = score / 1000;

		// 百位(Hundreds):
		int temp3 = (score - 1000 * temp2) / 100;

		// 十位(Tens):
		int temp4 = (score - 1000 * temp2 - temp3 * 100) / 10;

		// 个位(Units):
		int temp5 = score - 1000 * temp2 - temp3 * 100 - temp4 * 10;

		// The score is kept in hundreds, so the last two digits are always shown as 0. Example:
		// score 1234 gives digits 1,2,3,4,0,0 and reads 123400.
		scoreDigits[0] = temp2;
		scoreDigits[1] = temp3;
		scoreDigits[2] = temp4;
		scoreDigits[3] = temp5;
		scoreDigits[4] = 0;
		scoreDigits[5] = 0;
	}

	public void stopGame() {
		stopped = true;
	}

	public void hideNotify() {

	}

	public void showNotify() {

	}

	/**
	 * Drawing and the run loop hand off through needsRepaint: run clears it before calling
	 * repaint, and paint draws only while it is false, then sets it back to true at the end.
	 * Repaints the system requests between frames therefore draw nothing, and each frame is drawn
	 * exactly once per pass of the run loop.
	 */
	public void paint(Graphics g) {

		if (paused) {
			return;
		} else if (needsRepaint == true) {
			return;
		} else if (firstFrame) {

			if (offsetScreen) {
				clipX = g.getClipX();
				clipY = g.getClipY();
				screenWidth = 176;
				screenHeight = 220;

				g.setColor(0x140000);
				g.fillRect(0, 0, screenWidth, screenHeight);

				// Translate to offset:
				g.translate(offsetX, offsetY);

				// Set clip within bounds:
				g.setClip(0, 0, 176, 220);
				clipX = 0;
				clipY = 0;
				screenWidth = 176;
				screenHeight = 220;
			} else {
				clipX = g.getClipX();
				clipY = g.getClipY();
				screenWidth = 176;
				screenHeight = 220;
			}

			firstFrame = false;
			frameStart = System.currentTimeMillis();

			needsRepaint = true;
		} else {

			if (offsetScreen) {
				// Translate to offset:
				g.translate(offsetX, offsetY);

				// Set clip within bounds:
				g.setClip(0, 0, 176, 220);
			}
			frameNow = System.currentTimeMillis();
			long temp = frameNow - frameStart;

			// Keep at least 46 ms between frames:
			if (temp < 46) {

				try {
					// Thread.sleep is static, so this pauses the thread running paint, not
					// necessarily worker. Frames closer together than 46 ms are stretched to 46
					// ms, which caps the rate at about 21 frames per second.
					worker.sleep(46 - temp);
				} catch (Exception e) {
				}

				frameNow = System.currentTimeMillis();
			}

			if (frameNow - frameStart != 0) {
				// The guard avoids dividing by zero. Example: 50 ms between frames gives 1000 / 50
				// = 20 fps.
				fps = 1000 / (int) (frameNow - frameStart);
			}

			prevFrameStart = frameStart;
			frameStart = frameNow;
			fpsFrames++;
			fpsAccum += fps;

			// When 12 frames have passed, calculate average and reset counters:
			if (fpsFrames == 12) {
				fpsFrames = 0;
				// Averaged over 12 frames. Example: a sum of 240 gives 20.
				avgFps = fpsAccum / 12;
				fpsAccum = 0;
			}

			// ---------------------------------------
			// LOADING SCREEN
			// ---------------------------------------
			// NOTE: Screen state: 0
			// ------------------------------
			if (screenState == 0) {

				// 显示字体(Fonts are displayed) :
				g.setFont(font);

				// 设置进度条模式(Set the mode of progress bar):
				menu.setMode(1);

				menu.drawBar(g, titleTimer, 0);
				menu.drawLoading(g, titleTimer, tileSize * 3);

				// 如果加载时间已到(If the loading time has elapsed):
				if (titleTimer >= tileSize * 4) {

					// 加载游戏开始界面图片(Loading image of game starting interface):
					loadTitleImage();
					// Loading ends after 60 frames (tileSize * 4).
					titleTimer = 0;
					menuTimer = 0;
					lockedSelection = 9999;

					// 播放游戏开始音乐(Play title music):
					sound.playTrack(0, "/aud/title.mid");
					sound.playMusic(28);

					// 进入标题画面(Go to the title screen):
					screenState = 1;
					sound.resume();

					menu.setMode(0);
				}

				titleTimer++;
			}

			// ---------------------------------------
			// GAME TITLE SCREEN
			// ---------------------------------------
			// Title screen 1:
			// -----------------------
			else if (screenState == 1) {

				// 显示字体(Fonts are displayed):
				g.setFont(font);

				// 绘制标题背景(Draw title background):
				g.drawImage(titleImage, centerX, centerY, Graphics.HCENTER
						| Graphics.VCENTER);

				// 选中项的闪烁亮度(Blink brightness of the selected item):
				pulse += pulseStep;

				// pulse steps by 64 and runs 64, 128, 192, 192, 128, 64, 0, 64 and so on. Capping
				// at 256 keeps each colour channel within one byte.
				if (pulse == 256) {
					pulse = 192;
					pulseStep = -64;
				}

				if (pulse == 0) {
					pulseStep = 64;
				}

				// 赋值各颜色值(Assigning individual color values):
				colorStart = 0xFFFFFF;
				colorOptions = 0xFFFFFF;
				colorExit = 0xFFFFFF;
				if (menuCursor == 0) {
					// The colour is red at full strength, with green and blue both set to pulse.
					// Example: pulse 128 gives 0xFF8080, so the selected item blinks between red
					// and pale pink.
					colorStart = pulse * 256 + (pulse) + (255 * 256 * 256);
				}
				if (menuCursor == 1) {
					colorOptions = pulse * 256 + (pulse) + (255 * 256 * 256);
				}
				if (menuCursor == 2) {
					colorExit = pulse * 256 + (pulse) + (255 * 256 * 256);
				}

				// Get input:
				if (lockedSelection == 9999) {

					if (downHeld) {

						// Any menu movement sets the timer to 45, which delays the idle jump to
						// the high-score table at 120.
						menuTimer = 3 * tileSize;

						// 移动到下一个菜单项(Move the cursor to the next menu item):
						menuCursor++;

						if (menuCursor == 3) {
							menuCursor = 0;
						}
						// The flag is cleared once it has been acted on, so one key press moves
						// the cursor exactly one step.
						downHeld = false;
					}
					if (upHeld) {

						menuTimer = 3 * tileSize;

						// 移动到上一个菜单项(Move the cursor to the previous menu item):
						menuCursor--;

						if (menuCursor == -1) {
							menuCursor = 2;
						}
						upHeld = false;
					}
				}

				// 开始游戏(Launch game):
				g.setColor(colorStart);
				g.drawString("开始游戏", screenWidth / 2, screenHeight / 2 + 13, Graphics.TOP | Graphics.HCENTER);

				// 游戏选项(Game options):
				g.setColor(colorOptions);
				g.drawString("游戏选项", screenWidth / 2, screenHeight / 2 + 28, Graphics.TOP | Graphics.HCENTER);

				// 退出游戏(Exit game) :
				g.setColor(colorExit);
				g.drawString("退出游戏", screenWidth / 2, screenHeight / 2 + 43, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xFFFFFF);

				// 开始新游戏(Start a new game):
				if (selectHeld && lockedSelection == 9999	&& menuCursor == 0) {
					menuCursor = 0;
					// Records the frame at which start was chosen; the screen changes once
					// menuTimer reaches this value plus tileSize (15 frames later). While it is
					// not 9999, further menu input is ignored.
					lockedSelection = menuTimer;
				}

				// 游戏选项(Game options):
				if (selectHeld && lockedSelection == 9999	&& menuCursor == 1) {
					menuCursor = 0;

					// 跳转到游戏选项画面(Jump to the game options screen):
					screenState = 3;
				}

				// 退出游戏(Exit game):
				if (selectHeld && lockedSelection == 9999	&& menuCursor == 2) {
					stopGame();
				}

				menu.drawBar(g, menuTimer, 0);
				menu.drawLoading(g, menuTimer, lockedSelection);

				// 选择开始后的过渡结束(Transition after choosing start has finished):
				if (menuTimer == (lockedSelection + tileSize)) {
					loadBlankImage();

					// 初始化所有游戏信息
					// (Initialize all the game information):
					stage = 1;
					player.level = 1;
					player.killCount = 0;

					loadStage(stage);

					// 29999 means no end is scheduled; the end transition starts when gameTicks
					// reaches targetTicks + tileSize.
					targetTicks = 29999;

					// 初始化生命数量(Initializing the number of lives):
					lives = livesSetting * 2;
					// Settings 0, 1 and 2 give lives of 0, 2 or 4, which the options screen labels
					// 1, 3 and 5.
					player.lives = lives;

					// 初始化得分(Initial score):
					score = 0;
					player.score = score;
					player.tick = 0;
					player.levelUp = false;

					levelCleared = false;
					bonusPending = false;
					gameTicks = 0;

					player.triggered = false;
					player.paused = false;
					player.triggerCount = 0;

					// 清除系统: 垃圾回收
					// (Clear the system: garbage collection):
					System.gc();

					// 进入游戏画面(Go to the game screen):
					screenState = 2;

					// 设置进度条的模式
					// (Set the progress bar mode):
					menu.setMode(1);

					// Odd stages use one music track and even stages the other; the same rule is
					// applied when a new stage begins.
					if (((stage) & 1) == 1) {
						sound.playTrack(0, "/aud/ue.mid");
					} else {
						sound.playTrack(0, "/aud/e.mid");
					}

					sound.playMusic(28);
				}

				// 一段时间无操作后显示排行榜(Show the high scores after a while without a choice):
				menuTimer++;
				// The exact check at 120 fires only once, and never after start has been chosen.
				// At 46 ms a frame, 120 frames from 0 is about 5.5 s.
				if (menuTimer == 120 && lockedSelection == 9999) {

					loadScoreText();
					screenState = 5;
				}
			}

			// ---------------------------------------
			// GAME OPTIONS SCREEN
			// ---------------------------------------
			// Title screen 3:
			// ---------------------------------------
				else if (screenState == 3) {

				// 显示字体:
				// (Display font):
				g.setFont(font);

				// 绘制标题背景(Draw title background):
				g.drawImage(titleImage, centerX, centerY, Graphics.HCENTER	| Graphics.VCENTER);

				// 选中项的闪烁亮度(Blink brightness of the selected item):
				pulse += pulseStep;

				if (pulse == 256) {
					pulse = 0xC0;
					pulseStep = -64;
				}

				if (pulse == 0) {
					pulseStep = 64;
				}

				// 条目颜色定义:
				// (Entry color definition):
				colorDifficulty = 0xFFFFFF;
				colorLives = 0xFFFFFF;
				colorSound = 0xFFFFFF;
				colorBack = 0xFFFFFF;
				if (menuCursor == 0) {
					colorDifficulty = (pulse * 256) + (pulse) + (255 * 256 * 256);
				}
				if (menuCursor == 1) {
					colorLives = (pulse * 256) + (pulse) + (255 * 256 * 256);
				}
				if (menuCursor == 2) {
					colorSound = (pulse * 256) + (pulse) + (255 * 256 * 256);
				}
				if (menuCursor == 3) {
					colorBack = (pulse * 256) + (pulse) + (255 * 256 * 256);
				}

				// 下键: 移动到下一个选项(Down: move to the next option):
				if (downHeld) {
					menuCursor++;
					if (menuCursor == 4) {
						menuCursor = 0;
					}
					downHeld = false;
				}

				// 上键: 移动到上一个选项(Up: move to the previous option):
				if (upHeld) {
					menuCursor--;
					if (menuCursor == -1) {
						menuCursor = 3;
					}
					upHeld = false;
				}

				// 描绘游戏选项字符串:
				// (Draw the game options string):
				g.setColor(colorDifficulty);
				if (difficulty == 0) {
					g.drawString("游戏难度: 简单", screenWidth / 2, screenHeight / 2 + 13, Graphics.TOP | Graphics.HCENTER);
				}
				if (difficulty == 1) {
					g.drawString("游戏难度: 一般", screenWidth / 2, screenHeight / 2 + 13, Graphics.TOP | Graphics.HCENTER);
				}
				if (difficulty == 2) {
					g.drawString("游戏难度: 困难", screenWidth / 2, screenHeight / 2 + 13, Graphics.TOP | Graphics.HCENTER);
				}
				g.setColor(colorLives);
				if (livesSetting == 0) {
					g.drawString("生命: 1", screenWidth / 2, screenHeight / 2 + 28, Graphics.TOP | Graphics.HCENTER);
				}
				if (livesSetting == 1) {
					g.drawString("生命: 3", screenWidth / 2, screenHeight / 2 + 28, Graphics.TOP | Graphics.HCENTER);
				}
				if (livesSetting == 2) {
					g.drawString("生命: 5", screenWidth / 2, screenHeight / 2 + 28, Graphics.TOP | Graphics.HCENTER);
				}
				g.setColor(colorSound);
				if (soundSetting == 0) {
					g.drawString("声音: 关", screenWidth / 2, screenHeight / 2 + 43, Graphics.TOP | Graphics.HCENTER);
				}
				if (soundSetting == 1) {
					g.drawString("声音: 开", screenWidth / 2, screenHeight / 2 + 43, Graphics.TOP | Graphics.HCENTER);
				}
				g.setColor(colorBack);
				g.drawString("返 回", screenWidth / 2, screenHeight / 2 + 58, Graphics.TOP | Graphics.HCENTER);

				// 难度(Difficulty):
				if (leftHeld && menuCursor == 0) {
					// Each option is clamped at its ends rather than wrapping: difficulty and
					// lives go from 0 to 2, sound from 0 to 1.
					leftHeld = false;
					difficulty--;
					if (difficulty == -1) {
						difficulty = 0;
					}
				}
				if (rightHeld && menuCursor == 0) {
					rightHeld = false;
					difficulty++;
					if (difficulty == 3) {
						difficulty = 2;
					}
				}

				// 生命(Lives):
				if (leftHeld && menuCursor == 1) {
					leftHeld = false;
					livesSetting--;
					if (livesSetting == -1) {
						livesSetting = 0;
					}
				}
				if (rightHeld && menuCursor == 1) {
					rightHeld = false;
					livesSetting++;
					if (livesSetting == 3) {
						livesSetting = 2;
					}
				}

				// 声音(Sound):
				if (leftHeld && menuCursor == 2) {
					leftHeld = false;
					soundSetting--;
					if (soundSetting == -1) {
						soundSetting = 0;
					}

					// 设置声音静音:
					// (Set the sound mute):
					sound.mute();
				}
				if (rightHeld && menuCursor == 2) {
					rightHeld = false;
					soundSetting++;
					if (soundSetting == 2) {
						soundSetting = 1;
					}

					// 重新开启声音:
					// (Re-enable the sound):
					sound.resume();
				}

				// 返回标题画面(Back to the title screen):
				if (selectHeld && menuCursor == 3) {
					selectHeld = false;
					menuCursor = 0;
					screenState = 1;
				}
			}

			// ------------------------------------
			// GAME SCREEN
			// ------------------------------------
			// NOTE: Game Screen: 2 = playing game
			// ------------------------------------
			else if (screenState == 2) {

				frameCount++;

				// 推进卷轴(Advance the scrolling):
				camera.step();
				background.scrollY = camera.posY;
				background.scrollX = camera.posX;

				// 绘制背景(Draw the background):
				background.draw(g);

				// 把当前状态交给战斗场景:
				// (Hand the current state to the battle scene):
				player.spawnX = playerX;
				// Game state is copied into the battle scene before it updates and read back after
				// it draws, because the scene may change position, lives, score and the flags.
				// Reordering these steps would lose those changes or undo them.
				player.spawnY = playerY;
				player.lives = lives;
				player.score = score;
				player.triggered = levelCleared;
				player.paused = bonusPending;
				player.updateCombat();
				player.updateAll();
				player.draw(g);
				playerX = player.spawnX;
				playerY = player.spawnY;
				lives = player.lives;
				score = player.score;
				levelCleared = player.triggered;
				bonusPending = player.paused;

				if (trialMode) {
					// In trial mode play ends at tick 450, about 21 s at the frame cap.
					if (gameTicks == 450) {
						sound.stopTrack(0);
						targetTicks = gameTicks;
					}
				}

				// Both cases schedule the end transition; only phase 0 plays the clear jingle, and
				// otherwise the music stops.
				if (player.tryStart() == 1 || player.phase == 0) {
					if (player.phase == 0) {
						sound.playTrack(0, "/aud/clear.mid");
						sound.playMusic(1);
					} else {
						sound.stopTrack(0);
					}
					targetTicks = gameTicks;
				}
				// phase -1 means idle. Any other value keeps counting and holds bonusPending,
				// which later picks the next-level dialog over game over.
				if (player.phase != -1) {
					player.phase++;
					bonusPending = true;
				}
				fireWeapons();
				arena.advance(player, tileSize);

				// 试玩版提示(Trial version notice):
				if (trialMode == true) {
					g.setColor(0xFF0000);
					trialTimer++;
					// The two halves of the trial label alternate about every ten frames.
					if (trialTimer > 10) {

						g.drawString("版 本", screenWidth / 2, screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
					} else {

						g.drawString("试玩", screenWidth / 2, screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
					}

					if (trialTimer > 20) {
						trialTimer = 0;
					}
				}

				// 选中单位的生命条(Health bar of the selected unit):
				if (player.selectedUnit != -1) {
					// selectedSide counts frames here, so the bar stays up for 9 frames and then
					// the selection is cleared.
					player.selectedSide++;
					if (player.selectedSide < 10) {

						int groupTemp = player.units[0][player.selectedUnit].maxHealth;
						if (groupTemp > 1) {
							// The black bar is maxHealth pixels wide, centred on the screen, and
							// the fill is health pixels wide. Example: maxHealth 40 and health 10
							// give half-widths 20 and 5; since 5 < 20 / 3 = 6 the fill is red.
							int tempB = groupTemp / 2;
							int temp2 = tempB;

							g.setColor(0x000000);
							g.fillRect((screenWidth / 2) - temp2, 18,temp2 * 2, 3);

							tempB = player.units[0][player.selectedUnit].health / 2;
							if (tempB < temp2 / 3) {
								g.setColor(0xFF0000);
							} else {
								g.setColor(0xFFFF00);
							}
							g.fillRect((screenWidth / 2) - tempB, 19, tempB * 2,1);
						}
					} else {
						player.selectedSide = 0;
						player.selectedUnit = -1;

					}
				}

				g.setColor(0x000000);
				g.fillRect(2, screenHeight - 8, 25, 6);

				// Scaled by 1000 before dividing to keep integer precision. The bar is 25 px wide
				// when killCount reaches level * 63. Example: level 2 with 63 kills gives 63000 /
				// 126 = 500, then 500 * 25 / 1000 = 12 px.
				int progressWidth = (player.killCount * 1000)/ (player.level * 63);
				progressWidth = (progressWidth * 25) / 1000;

				g.setColor(0x00FF00);
				g.fillRect(2, screenHeight - 7, progressWidth, 4);

				if (player.levelUp) {
					player.tick++;
					if (player.tick >= 20) {
						player.tick = 0;
						player.levelUp = false;
					}

					g.setColor(0xFFFFFF);
					g.drawString("武器升级!", screenWidth / 2, screenHeight / 2 - 5, Graphics.TOP | Graphics.HCENTER);
				}

				this.splitScore();

				// Show the score:
				for (int i = 0; i < 6; i++) {
					// Each digit is used as an index into digitImages, so it must be in the range
					// 0 to 9.
					g.drawImage(digitImages[scoreDigits[i]], i * 9, 1, Graphics.TOP | Graphics.LEFT);
				}

				// Show the lives:
				for (int i = 0; i < lives; i++) {
					g.drawImage(lifeIcon, i * 9, 9, Graphics.TOP | Graphics.LEFT);
				}

				menu.drawBar(g, gameTicks, 0);
				menu.drawResult(g, gameTicks, targetTicks, bonusPending, stage);

				// 关卡结束过渡完成(End-of-level transition finished):
				if (gameTicks == (targetTicks + tileSize)) {

					// 关卡通过: 显示下一关对话框(Level passed: show the next level dialog):
					if (bonusPending) {
						// A pending bonus leads to the paid next-level dialog; without one, the
						// branch below is game over.
						screenState = 6;
						pendingDialog = 2;
					}

					// 游戏结束(Game over):
					else {

						loadTitleImage();

						// 复原各参数为初始值(Reset the parameters to their initial values):
						stage = 1;
						titleTimer = 0;
						menuTimer = 0;
						lockedSelection = 9999;

						levelCleared = false;
						bonusPending = false;
						selectHeld = false;
						upHeld = false;
						downHeld = false;

						System.gc();

						menu.setMode(0);
						// score * 100 matches the two zero digits on the display, so the table
						// holds the number the player saw.
						savedIndex = scores.insertScore(score * 100);
						if (savedIndex == -1) {

							// 未进入排行榜: 回到标题画面(Not a high score: back to the title screen):
							sound.playTrack(0, "/aud/title.mid");
							sound.playMusic(28);
							screenState = 1;
						}

						// 进入排行榜: 输入名字(High score: enter initials):
						else {
							initials[0] = 1;
							initials[1] = 0;
							initials[2] = 0;
							initialSlot = 0;
							initialTicks = 0;
							screenState = 4;
						}

						// Trial mode overrides both outcomes and shows the purchase notice
						// instead.
						if (trialMode == true) {
							trialTimer = 0;
							screenState = 66;
						}
					}
				}
				// The hints are skipped on every fifth frame so they flicker. Resetting the clip
				// lets them draw across the full 176x220 area.
				if (frameCount % 5 != 0) {
					g.setClip(0, 0, 176, 220);
					g.setColor(0x00FF00);
					g.drawString("按#键增加生命数量", 88, 208,
							Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("按*键退出游戏", 88, 220,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
				if (starHeld) {
					stopGame();
					starHeld = false;
				}

				// # during play opens the extra-lives dialog; the flag is cleared so the same
				// press is not read again in that dialog.
				if (hashHeld) {

					// 显示增加生命的短信对话框(Show the extra lives SMS dialog):
					screenState = 6;
					pendingDialog = 1;
					hashHeld = false;
				}
				gameTicks++;
			}

			// ----------------------------------
			// Active when SHAREWARE version only:
			// ----------------------------------
			else if (screenState == 66) {

				g.setFont(font);

				// 闪烁亮度(Blink brightness):
				pulse += pulseStep;

				if (pulse == 256) {
					pulse = 0xC0;
					pulseStep = -64;
				}

				if (pulse == 0) {
					pulseStep = 64;
				}

				g.setColor(0x000028);
				g.setClip(0, 0, 176, 220);

				int colorTemp = pulse * 256 + (pulse) + (255 * 256 * 256);

				g.setColor(0xFFFFFF);

				g.drawString("Buy the", 64, 22, Graphics.TOP | Graphics.HCENTER);

				g.drawString("Full Version", 64, 36, Graphics.TOP | Graphics.HCENTER);

				g.drawString("Now!", 64, 50, Graphics.TOP | Graphics.HCENTER);

				g.setColor(colorTemp);

				g.drawString("www.studio.example", 64, 76, Graphics.TOP | Graphics.HCENTER);

				trialTimer++;

				// 75 frames is about 3.5 s at 46 ms a frame.
				if (trialTimer >= 75) {
					trialTimer = 0;

					screenState = 1;
				}
			}

			// ----------------------------------------------
			// GAME TITLE SCREEN - ENTER INITIALS FOR HIGH SCORE
			// ----------------------------------------------
			// Title screen: 4
			// ----------------------------------------------
			else if (screenState == 4) {

				// 显示字体(Fonts are displayed):
				g.setFont(font);

				// 绘制标题背景(Draw title background):
				g.drawImage(titleImage, centerX, centerY, Graphics.HCENTER	| Graphics.VCENTER);

				// 闪烁亮度(Blink brightness):
				pulse += pulseStep;

				if (pulse == 256) {
					pulse = 0xC0;
					pulseStep = -64;
				}

				if (pulse == 0) {
					pulseStep = 64;
				}

				// Assign color values:
				int colorTemp = pulse * 256 + (pulse) + (255 * 256 * 256);

				g.setColor(0xFFFFFF);

				g.drawString("成绩不错！", screenWidth / 2, canvasHeight - 28, Graphics.TOP | Graphics.HCENTER);

				// Currently selected:
				if (initialSlot == 0) {
					g.setColor(colorTemp);
				} else {
					g.setColor(0xFFFFFF);
				}
				g.drawString(alphabet[initials[0]], (screenWidth / 2) - 12,canvasHeight - 16, Graphics.TOP | Graphics.HCENTER);

				// Currently selected:
				if (initialSlot == 1) {
					g.setColor(colorTemp);
				} else {
					g.setColor(0xFFFFFF);
				}
				g.drawString(alphabet[initials[1]], screenWidth / 2,	canvasHeight - 16, Graphics.TOP | Graphics.HCENTER);

				// Currently selected:
				if (initialSlot == 2) {
					g.setColor(colorTemp);
				} else {
					g.setColor(0xFFFFFF);
				}
				g.drawString(alphabet[initials[2]], (screenWidth / 2) + 12,	canvasHeight - 16, Graphics.TOP | Graphics.HCENTER);

				// Process input keys:
				if (rightHeld) {
					// Left and right are not cleared here, so the letter keeps changing every
					// frame while the key is held. Indices wrap over all of alphabet, "-" to Z.
					initials[initialSlot]++;
					if (initials[initialSlot] >= alphabet.length) {
						initials[initialSlot] = 0;
					}
				}
				if (leftHeld) {
					initials[initialSlot]--;
					if (initials[initialSlot] < 0) {
						initials[initialSlot] = alphabet.length - 1;
					}
				}

				// 如果按确认键:
				// (If the select key is pressed):
				if (selectHeld) {

					selectHeld = false;
					// Select moves to the next letter; after the third, the name is stored at the
					// row returned by insertScore.
					initialSlot++;
					if (initialSlot == 3) {
						String newInitials = alphabet[initials[0]] + alphabet[initials[1]] + alphabet[initials[2]];

						// 存储名字到新得分的位置:
						// Store the name at the new score's position:
						scores.setName(savedIndex, newInitials);

						sound.playTrack(0, "/aud/title.mid");
						sound.playMusic(28);
						screenState = 6;
						pendingDialog = 3;
						System.gc();
					} else {
						// Each new slot starts at index 1, the first letter after "-".
						initials[initialSlot] = 1;
					}
				}

				menu.drawBar(g, initialTicks, 0);
				initialTicks++;
			}

			// ----------------------------------------------
			// GAME SCREEN FOR HIGH SCORE DISPLAY
			// ----------------------------------------------
			// NOTE: Screen state: 5
			// ----------------------------------------------
			else if (screenState == 5) {

				// 绘制标题背景(Draw title background):
				g.drawImage(titleImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

				// 闪烁亮度(Blink brightness):
				pulse += pulseStep;

				if (pulse == 256) {
					pulse = 0xC0;
					pulseStep = -64;
				}

				if (pulse == 0) {
					pulseStep = 64;
				}
				// Each row advances its own copy of the pulse, so successive rows are one step
				// apart and the blink ripples down the list.
				int pulse2 = pulse;
				int pulseStep2 = pulseStep;

				// 设置颜色值(Set the color value):
				g.setColor(0xFF + (pulse * 256) + ((pulse * 256) * 256));

				// 在屏幕上显示游戏排行榜(Show the game leaderboard on the screen):
				for (int i = 0; i < 5; i++) {
					// Rank labels are centred at x 45, scores are right-aligned at x 105, and
					// names are centred at x 129.
					g.drawString(rankLabels[i], 45, (screenHeight / 2) - 6 + (i * 10), Graphics.TOP | Graphics.HCENTER);
					g.drawString(rankScores[i], 105,(screenHeight / 2) - 6 + (i * 10),	Graphics.TOP | Graphics.RIGHT);
					g.drawString(rankNames[i], 129, (screenHeight / 2) - 6 + (i * 10), Graphics.TOP | Graphics.HCENTER);
					pulse2 += pulseStep2;
					if (pulse2 == 256) {
						pulse2 = 0xC0;
						pulseStep2 = -64;
					}
					if (pulse2 == 0) {
						pulseStep2 = 64;
					}
					// Here blue is fixed at 0xFF and red and green follow the pulse, so the rows
					// fade between blue and a light blue.
					g.setColor(0xFF + (pulse2 * 256) + ((pulse2 * 256) * 256));
				}
				menuTimer++;

				// 超时或按确认键时返回标题画面:
				// (Back to the title screen on timeout or select):
				if (menuTimer == 225 || selectHeld) {

					System.gc();

					selectHeld = false;

					// Returning at 45 means the title waits 75 frames before showing the table
					// again.
					menuTimer = 3 * tileSize;

					screenState = 1;
				}
			} else if (screenState == 6) {
				g.setClip(0, 0, 176, 220);
				g.setColor(0x78BAD8);

				g.fillRect(0, 0, 176, 220);
				g.setColor(0xFF0000);

				// ------------ EXTRA LIVES -----------------
				if (pendingDialog == 1) {
					g.drawString("按*键可发送短信", 88, 70, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("来增加您的生命数.", 88, 90, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("短信资费: 1元/条.", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("按#键取消并返回游戏", 88, 130, Graphics.BOTTOM | Graphics.HCENTER);

					if (starHeld) {
						// Only a message that is sent and whose connection closes without error
						// counts; the life is added and the player respawns at the stage start.
						if (sendSms("12345678", "SMS_CODE_LIVES,GoodLuck!")) {
							lives++;
							player.spawnX = player.startX;
							player.spawnY = player.startY;
							player.spawnUnit(0, -1, player.spawnX,player.spawnY, -1, -1);
							screenState = 2;
						} else if (player.lives >= 0) {
							screenState = 2;
							player.restart();
						} else {
							player.triggered = true;
							loadTitleImage();
							stage = 1;
							titleTimer = 0;
							menuTimer = 0;
							lockedSelection = 9999;
							levelCleared = false;
							bonusPending = false;
							selectHeld = false;
							upHeld = false;
							downHeld = false;
							System.gc();
							menu.setMode(0);
							savedIndex = this.scores.insertScore(score * 100);
							if (savedIndex == -1) {
								sound.playTrack(0, "/aud/title.mid");
								sound.playMusic(28);
								screenState = 1;
							} else {
								initials[0] = 1;
								initials[1] = 0;
								initials[2] = 0;
								initialSlot = 0;
								initialTicks = 0;
								screenState = 4;
							}
						}
						starHeld = false;
						pendingDialog = 0;
					} else if (hashHeld) {
						// Cancelling resumes play only while lives remain.
						if (lives > 0) {
							screenState = 2;
							player.restart();
						} else {
							player.triggered = true;
							loadTitleImage();
							stage = 1;
							titleTimer = 0;
							menuTimer = 0;
							lockedSelection = 9999;
							levelCleared = false;
							bonusPending = false;
							selectHeld = false;
							upHeld = false;
							downHeld = false;
							System.gc();
							menu.setMode(0);
							savedIndex = this.scores.insertScore(score * 100);
							if (savedIndex == -1) {
								sound.playTrack(0, "/aud/title.mid");
								sound.playMusic(28);
								screenState = 1;
							} else {
								initials[0] = 1;
								initials[1] = 0;
								initials[2] = 0;
								initialSlot = 0;
								initialTicks = 0;
								screenState = 4;
							}
						}
						hashHeld = false;
						pendingDialog = 0;
					}
					// Play copies playerX and playerY into the scene each frame, so they take the
					// start position that restart or the paid respawn gave the ship.
					playerX = player.spawnX;
					playerY = player.spawnY;
				}

				// ------------ NEXT LEVEL -----------------
				// 2=NEXT LEVEL:

				if (pendingDialog == 2) {

					g.drawString("按*键可发送短信", 88, 50, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("来体验下一关卡!", 88, 70, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("短信资费: 1元/条.", 88, 90, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("按#键取消并退出游戏", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);

					if (starHeld) {
						if (sendSms("12345678", "SMS_CODE_LEVEL,GoodLuck!")) {

							// 最后一关已通过: 游戏结束(Last level passed: game over):
							if (stage == 4) {

								// The time is taken before reloading, so the 8 s wait includes the
								// loading work. The wait blocks this thread, and no input or
								// drawing happens meanwhile.
								long stamp = System.currentTimeMillis();

								loadTitleImage();

								stage = 1;
								titleTimer = 0;
								menuTimer = 0;
								lockedSelection = 9999;

								levelCleared = false;
								bonusPending = false;
								selectHeld = false;
								upHeld = false;
								downHeld = false;

								System.gc();

								menu.setMode(0);

								// 把分数插入排行榜(Insert the score into the high scores):
								savedIndex = this.scores.insertScore(score * 100);

								// 等待8秒(Busy-wait for 8 seconds):
								while (System.currentTimeMillis() - stamp < 8000) {
								}
								if (savedIndex == -1) {
									sound.playTrack(0, "/aud/title.mid");
									sound.playMusic(28);
									screenState = 1;
								}

								else {
									initials[0] = 1;
									initials[1] = 0;
									initials[2] = 0;
									initialSlot = 0;
									initialTicks = 0;
									screenState = 4;
								}
							}

							// 进入下一关(Go to the next level):
							else {
								// As above, the 8 s count starts before the stage loads.
								long stamp = System.currentTimeMillis();

								stage++;

								loadStage(stage);

								targetTicks = 29999;
								levelCleared = false;
								bonusPending = false;
								gameTicks = 0;
								player.triggered = false;
								player.paused = false;
								player.triggerCount = 0;
								// Setting phase back to idle stops the new stage from counting
								// toward bonusPending at once.
								player.phase = -1;
								System.gc();

								// 初始化进度条模式(Initialization progress bar mode):
								menu.setMode(1);

								// 等待8秒(Busy-wait for 8 seconds):
								while (System.currentTimeMillis() - stamp < 8000) {
								}

								// 奇数关和偶数关播放不同的音乐(Odd and even levels play different music):
								if (((stage) & 1) == 1) {
									for (; ; ) {
										sound.playTrack(0, "/aud/ue.mid");
										break;
									}
								} else {
									sound.playTrack(0, "/aud/e.mid");
								}

								// 开始播放游戏背景音乐(Start playing game background music):
								sound.playMusic(28);

								screenState = 2;
							}
						} else {
							loadTitleImage();
							stage = 1;
							titleTimer = 0;
							menuTimer = 0;
							lockedSelection = 9999;
							levelCleared = false;
							bonusPending = false;
							selectHeld = false;
							upHeld = false;
							downHeld = false;
							System.gc();
							menu.setMode(0);
							savedIndex = this.scores.insertScore(score * 100);
							if (savedIndex == -1) {
								sound.playTrack(0, "/aud/title.mid");
								sound.playMusic(28);
								screenState = 1;
							} else {
								initials[0] = 1;
								initials[1] = 0;
								initials[2] = 0;
								initialSlot = 0;
								initialTicks = 0;
								screenState = 4;
							}
							if (trialMode == true) {
								trialTimer = 0;
								screenState = 66;
							}
						}
						starHeld = false;
						pendingDialog = 0;
					} else if (hashHeld) {

						// 如果不想玩到下一级:
						// (If you do not want to play to the next level) :
						loadTitleImage();
						stage = 1;
						titleTimer = 0;
						menuTimer = 0;
						lockedSelection = 9999;
						levelCleared = false;
						bonusPending = false;
						selectHeld = false;
						upHeld = false;
						downHeld = false;

						System.gc();

						menu.setMode(0);

						// 把分数插入排行榜(Insert the score into the high scores):
						savedIndex = this.scores.insertScore(score * 100);
						if (savedIndex == -1) {
							sound.playTrack(0, "/aud/title.mid");
							sound.playMusic(28);
							screenState = 1;
						} else {
							initials[0] = 1;
							initials[1] = 0;
							initials[2] = 0;
							initialSlot = 0;
							initialTicks = 0;
							screenState = 4;
						}
						// 试玩版模式(Trial mode):
						if (trialMode == true) {
							trialTimer = 0;
							screenState = 66;
						}
						hashHeld = false;
						pendingDialog = 0;
					}
				}

				// ------------ ONLINE RANKING -----------------
				if (pendingDialog == 3) {

					g.drawString("按*键可发送短信", 88, 50, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("来查看您的分数在", 88, 70, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("网络上的排名.", 88, 90, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("短信资费: 1元/条.", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawString("按#键取消并退出游戏", 88, 130, Graphics.BOTTOM | Graphics.HCENTER);
					if (starHeld) {
						if (sendSms("12345678", "SMS_CODE_RANKING"+ score + "i0i0")) {
							loadTitleImage();
							stage = 1;
							titleTimer = 0;
							menuTimer = 0;
							lockedSelection = 9999;
							levelCleared = false;
							bonusPending = false;
							selectHeld = false;
							upHeld = false;
							downHeld = false;
							System.gc();
							
							menu.setMode(0);
							
							if (savedIndex == -1) {
								
								sound.playTrack(0, "/aud/title.mid");
								sound.playMusic(28);
								screenState = 1;
								
							} else {
								initials[0] = 1;
								initials[1] = 0;
								initials[2] = 0;
								initialSlot = 0;
								initialTicks = 0;
								// Initials were already entered before this dialog, so both
								// outcomes return to the title.
								screenState = 1;
							}
						} else {
							// Unsent, the ranking is not shown and the game returns to the title.
							screenState = 1;
						}
						starHeld = false;
						pendingDialog = 0;
					} else if (hashHeld) {

						// 重新装载游戏标题图片
						// (Reload the game title image)
						loadTitleImage();
						
						// 设置游戏关卡为1级
						// (Set the game stage to 1)
						stage = 1;
						
						// 设置各参数为默认状态值
						// (Set the default value of the parameters)
						titleTimer = 0;
						menuTimer = 0;
						lockedSelection = 9999;
						levelCleared = false;
						bonusPending = false;
						selectHeld = false;
						upHeld = false;
						downHeld = false;
						
						System.gc();
						
						menu.setMode(0);
						
						if (savedIndex == -1) {
							
							// 播放标题音乐
							// (Play title music)
							sound.playTrack(0, "/aud/title.mid");
							sound.playMusic(28);
							// 回到标题画面
							// (Back to the title screen)
							screenState = 1;
						} else {
							// 重新复位初始参数
							// (Re-initial parameters reset)
							initials[0] = 1;
							initials[1] = 0;
							initials[2] = 0;
							initialSlot = 0;
							initialTicks = 0;
							
							// 回到标题画面
							// (Back to the title screen)
							screenState = 1;
						}
						
						hashHeld = false;
						
						// 重新设置对话框索引
						// (Reset the dialog index)
						pendingDialog = 0;
					}
				}
				
				// 显示联系方式
				// (Show contact information)
				g.drawString("加入qq群87654321", 88, 150, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("有机会获取更多游戏!", 88, 170, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		
		// 标记本帧已绘制
		// (Mark this frame as drawn)
		needsRepaint = true;
	}

	public boolean sendSms(String phone, String text) {
		
		MessageConnection smsconn = null;
		// Returns true only when opening, building, sending and closing all succeed. Catching
		// Throwable also treats a denied permission as failure.
		boolean sent = true;
		
		try {
			// 目标地址(Destination address)
			String addr = "sms://" + phone;
			// Opening the connection may ask the user for permission and blocks the drawing thread
			// until it returns.
			smsconn = (MessageConnection) Connector.open(addr);
			
			// 生成文本短信
			// (Create a text message)
			TextMessage txtmsg = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
			
			txtmsg.setAddress(addr);
			
			// 设置短信正文
			// (Set the message text)
			txtmsg.setPayloadText(text);
			
			// 发送短信
			// (Send the message)
			smsconn.send(txtmsg);
		} catch (Throwable t) {sent = false;}
		
		if (smsconn != null) {
			try {
				// 关闭连接
				// (Close the connection)
				smsconn.close();
			}
			catch (Exception ioex) {
				sent = false;
			}
		}else{
			// With no connection opened, nothing was sent.
			sent = false;
		}
		return sent;
	}

	/**
	 * 扑捉按键的方法
	 */
	public void keyPressed(int keycode) {

		// 游戏动作按键处理(Game action keys):
		switch (getGameAction(keycode)) {

		case Canvas.LEFT: {
			leftHeld = true;
			break;
		}

		case Canvas.UP: {
			upHeld = true;
			break;
		}

		case Canvas.RIGHT: {
			rightHeld = true;
			break;
		}

		case Canvas.DOWN: {
			downHeld = true;
			break;
		}

		case Canvas.FIRE: {
			selectHeld = true;
			break;
		}

		}

		// 数字键处理(Number keys):
		switch (keycode) {

		// 2键(Key 2):
		case KEY_NUM2:
			// Number keys repeat the directional mapping, because many phones report these keys as
			// the same game actions; setting a flag twice does no harm.
			upHeld = true;
			break;

		// 4键(Key 4):
		case KEY_NUM4:
			leftHeld = true;
			break;

		// 7键(Key 7):
		case KEY_NUM7:
			selectHeld = true;
			break;

		// 6键(Key 6):
		case KEY_NUM6:
			rightHeld = true;
			break;

		// 8键(Key 8):
		case KEY_NUM8:
			downHeld = true;
			break;

		// *键(* key):
		case KEY_STAR:
			starHeld = true;
			break;

		// #键(# key):
		case KEY_POUND:
			hashHeld = true;
			break;
		}
	}
	boolean hashHeld;

	// Detect and handle key release:
	public void keyReleased(int keycode) {

		switch (getGameAction(keycode)) {
		case Canvas.LEFT: {
			leftHeld = false;
			break;
		}
		case Canvas.UP: {
			upHeld = false;
			break;
		}
		case Canvas.RIGHT: {
			rightHeld = false;
			break;
		}
		case Canvas.DOWN: {
			downHeld = false;
			break;
		}
		case Canvas.FIRE: {
			selectHeld = false;
			break;
		}
		}

		switch (keycode) {
		case KEY_NUM2:
			upHeld = false;
			break;
		case KEY_NUM4:
			leftHeld = false;
			break;
		case KEY_NUM7:
			selectHeld = false;
			break;
		case KEY_NUM6:
			rightHeld = false;
			break;
		case KEY_NUM8:
			downHeld = false;
			break;
		case KEY_STAR:
			starHeld = false;
			break;
		case KEY_POUND:
			hashHeld = false;
			break;
		}
	}

	// 关联此游戏到父级/初始容器
	// (Associated with this game at the parent / boot container):
	public void setMidlet(mvs a_midlet) {
		midlet = a_midlet;
	}

	// 关联线程实例到类
	// (Associate thread instances to the class):
	public void setWorker(Thread a_worker) {
		worker = a_worker;
	}

	// Run游戏循环动画和事件处理:
	// (Run game loop motion and event processing):
	public void run() {

		while (!stopped) {
			if (paused) {
				// While pausing is not allowed, this loop spins until select is pressed, and no
				// frames are drawn.
				if (!canPause) {
					if (selectHeld) {
						needsRepaint = true;
						paused = false;
					}

					continue;
				} else {
					return;
				}
			}

			// Clearing the flag here is what lets paint draw the next frame; paint sets it again
			// once the frame is done.
			if (needsRepaint) {
				needsRepaint = false;
				if (screenState == 2) {

					// 可暂停时按确认键暂停游戏
					// (Pause on select when pausing is allowed):
					if (canPause && selectHeld) {
						paused = true;
					}

					// 检测玩家移动的状态
					// (Status player movement):
					if (leftHeld) {
						playerX -= moveStep;
						handleAxis(0, 1);
					} else if (rightHeld) {
						playerX += moveStep;
						handleAxis(0, 2);
					} else {
						handleAxis(0, 0);
					}

					if (upHeld) {
						playerY -= moveStep;
						handleAxis(1, 1);
					} else if (downHeld) {
						playerY += moveStep;
						handleAxis(1, 2);
					} else {
						handleAxis(1, 0);
					}

					// Clip X against boundaries:
					if (playerX > canvasWidth) {
						playerX = canvasWidth;
						rightHeld = false;
					}

					// Clip X against boundaries:
					if (playerX < 0) {
						playerX = 0;
						leftHeld = false;
					}

					// Clip Y against boundaries:
					if (playerY > canvasHeight) {

						// The bottom edge is enforced only after the countdown has dropped 10
						// below its start value, so the ship can fly in from below the screen.
						if (player.countdown < (player.countdownStart - 9)) {
							playerY = canvasHeight;
							downHeld = false;
						}
					}

					// Clip Y against boundaries:
					if (playerY < 0) {
						playerY = 0;
						upHeld = false;
					}
				}

				// serviceRepaints blocks until paint returns, so this thread does not start the
				// next frame while one is being drawn, and the sleep inside paint paces this loop
				// as well.
				repaint();
				serviceRepaints();
			}
		}

		// Close down and notify that it's safe:
		try {

			// Release screen:
			display.setCurrent(null);

			// Release and quit:
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
		} catch (Exception e) {}
	}

	// ----------------------------------------------------------------
	public void resume() {
		// Setting needsRepaint makes the run loop draw again right after resuming.
		needsRepaint = true;
		paused = false;
	}

	// ----------------------------------------------------------------
	public void pause() {
		paused = true;
	}

	// ----------------------------------------------------------------
	public void release() {

		// The store and sound are closed before the references are dropped; after this the screen
		// cannot draw or play again.
		scores.closeStore();
		sound.release();

		// Release memory:
		player = null;
		camera = null;
		background = null;
		arena = null;

		System.gc();
	}
}

/*
 * Shows the daily sign-in panel and pays its gold reward, keeping progress in the SAVE_SIGN
 * preferences. requestLoad sets the streak count and stores the chosen reward index as
 * REWARD_SIGN, and paint shows up to three day slots for that streak. The first touch release in
 * update pays the stored reward when daysSinceLastSign is not negative, raises SIGN_COUNTER,
 * records today's date and closes the panel through the parent ChooseLevel. daysSinceLastSign and
 * daysBetween count the whole days between the stored date and today, giving -1 when the player
 * has already signed today.
 */
package com.ly.a13_New.screen;

import android.content.SharedPreferences;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Calendar;

public class Sign extends StandardScreen {

	/**
	 * The parameter i is the sign type: 0 continues the saved streak, and any positive value
	 * restarts it at day 1.
	 */
	public Sign(ChooseLevel chooseLevel, int i) {
		parentScreen = chooseLevel;
		tmp_nSignType = i;
	}

	@Override
	public final void loadResources() {
		m_pSignBlockImg = GlTools.createImage("ChooseLevel/Sign/SignBlock.png");
		m_pSignDayNumImg = GlTools.createImage("ChooseLevel/Sign/SignDayNum.png");
		m_pSignRewardNumImg = GlTools.createImage("ChooseLevel/Sign/SignRewardNum.png");
		m_pSignDayImg = GlTools.createImage("ChooseLevel/Sign/Day.png");
		for (int i = 0; i < m_pSignDayRectImg.length; i++)
			m_pSignDayRectImg[i] = GlTools.createImage((new StringBuilder()).append("ChooseLevel/Sign/DayRect").append(String.valueOf(i)).append(".png").toString());

	}

	@Override
	public final void paint(GraphicsGL glgraphics) {
		glgraphics.drawImage(m_pSignBlockImg, 400, 240, 0x10010);
		GameTools.drawNumber(glgraphics, m_pSignDayNumImg, false, m_nSignCounter, 10, 479, 148, 0x10010);
		int i = m_pSignDayImg.getWidth();
		// Day.png holds three stacked labels; row n is drawn for day n+1.
		int j = m_pSignDayImg.getHeight() / 3;
		// Counter 1 shows one day slot, counter 2 shows two, and any other value shows all three
		// with the third reward.
		if (m_nSignCounter == 1) {
			GameTools.drawNumber(glgraphics, m_pSignRewardNumImg, false, m_nGoldNum[0], 10, 438, 230, 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[0], m_tmp_pDstDayRectPos[0][0], m_tmp_pDstDayRectPos[0][1], 0x10001);
			glgraphics.drawRegion(m_pSignDayImg, 0, 0, i, j, 0, m_tmp_pDstDayRectPos[0][2], m_tmp_pDstDayRectPos[0][3], 0x10010);
		} else if (m_nSignCounter == 2) {
			GameTools.drawNumber(glgraphics, m_pSignRewardNumImg, false, m_nGoldNum[1], 10, 438, 230, 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[0], m_tmp_pDstDayRectPos[0][0], m_tmp_pDstDayRectPos[0][1], 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[1], m_tmp_pDstDayRectPos[1][0], m_tmp_pDstDayRectPos[1][1], 0x10001);
			glgraphics.drawRegion(m_pSignDayImg, 0, 0, i, j, 0, m_tmp_pDstDayRectPos[0][2], m_tmp_pDstDayRectPos[0][3], 0x10010);
			glgraphics.drawRegion(m_pSignDayImg, 0, j, i, j, 0, m_tmp_pDstDayRectPos[1][2], m_tmp_pDstDayRectPos[1][3], 0x10010);
		} else {
			GameTools.drawNumber(glgraphics, m_pSignRewardNumImg, false, m_nGoldNum[2], 10, 438, 230, 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[0], m_tmp_pDstDayRectPos[0][0], m_tmp_pDstDayRectPos[0][1], 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[1], m_tmp_pDstDayRectPos[1][0], m_tmp_pDstDayRectPos[1][1], 0x10001);
			glgraphics.drawImage(m_pSignDayRectImg[2], m_tmp_pDstDayRectPos[2][0], m_tmp_pDstDayRectPos[2][1], 0x10001);
			glgraphics.drawRegion(m_pSignDayImg, 0, 0, i, j, 0, m_tmp_pDstDayRectPos[0][2], m_tmp_pDstDayRectPos[0][3], 0x10010);
			glgraphics.drawRegion(m_pSignDayImg, 0, j, i, j, 0, m_tmp_pDstDayRectPos[1][2], m_tmp_pDstDayRectPos[1][3], 0x10010);
			glgraphics.drawRegion(m_pSignDayImg, 0, j * 2, i, j, 0, m_tmp_pDstDayRectPos[2][2], m_tmp_pDstDayRectPos[2][3], 0x10010);
		}
	}

	@Override
	public final void requestLoad() {
		super.requestLoad();
		SharedPreferences sharedpreferences = MainActivity.getSharedPrefs("SAVE_SIGN");
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		tmp_nRewardIndex = -1;
		if (tmp_nSignType == 0) {
			// Reads the saved streak, which defaults to 1; a streak of 1 maps to reward 0, 2 to
			// reward 1, and 3 or more to reward 2.
			m_nSignCounter = sharedpreferences.getInt("SIGN_COUNTER", 1);
			if (m_nSignCounter <= 1)
				tmp_nRewardIndex = 0;
			else if (m_nSignCounter <= 2)
				tmp_nRewardIndex = 1;
			else
				tmp_nRewardIndex = 2;
		} else if (tmp_nSignType > 0) {
			// Restarting the streak is saved at once, along with reward index 0.
			m_nSignCounter = 1;
			editor.putInt("SIGN_COUNTER", m_nSignCounter);
			tmp_nRewardIndex = 0;
		}
		System.out.println((new StringBuilder()).append("\u8FDE\u7EED\u767B\u5F55\u5929\u6570 m_nSignCounter = ").append(m_nSignCounter).toString());
		// A negative sign type leaves the index at -1, so update pays nothing.
		editor.putInt("REWARD_SIGN", tmp_nRewardIndex);
		editor.commit();
	}

	@Override
	public final void releaseResources() {
		System.out.println("\u6E05\u9664\u7B7E\u5230");
		m_pSignBlockImg.destroy();
		m_pSignBlockImg = null;
		m_pSignDayNumImg.destroy();
		m_pSignDayNumImg = null;
		m_pSignRewardNumImg.destroy();
		m_pSignRewardNumImg = null;
		m_pSignDayImg.destroy();
		m_pSignDayImg = null;
		for (int i = 0; i < m_pSignDayRectImg.length; i++) {
			m_pSignDayRectImg[i].destroy();
			m_pSignDayRectImg[i] = null;
		}

		m_pSignDayRectImg = null;
	}

	@Override
	public final void onTouch() {
	}

	@Override
	public final void onKey() {
	}

	@Override
	public final void update() {
		// Any touch release closes the panel, whether or not a reward is paid.
		if (Util.upX != -1 || Util.upY != -1) {
			AudioTools.playSound("Sound/Btn.mp3");
			// A value of -1 means the player already signed today, so no gold is paid and the
			// counter and date stay unchanged.
			if (daysSinceLastSign() >= 0) {
				Calendar calendar = Calendar.getInstance();
				int i = calendar.get(6);
				calendar.set(6, i);
				SharedPreferences sharedpreferences = MainActivity.getSharedPrefs("SAVE_SIGN");
				android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
				// Pays the reward index chosen in requestLoad; -1 or any other value adds no gold.
				int j = sharedpreferences.getInt("REWARD_SIGN", -1);
				switch (j) {
				case 0:
					Data.gold += m_nGoldNum[0];
					break;

				case 1:
					Data.gold += m_nGoldNum[1];
					break;

				case 2:
					Data.gold += m_nGoldNum[2];
					break;
				}
				Data.save();
				j = sharedpreferences.getInt("SIGN_COUNTER", 1);
				editor.putInt("SIGN_COUNTER", j + 1);
				// Stores YEAR, MONTH and DAY_OF_MONTH of today, which daysSinceLastSign reads back
				// on the next visit.
				editor.putInt("DATE_YEAR", calendar.get(1));
				editor.putInt("DATE_MONTH", calendar.get(2));
				editor.putInt("DATE_DAY", calendar.get(5));
				editor.putInt("REWARD_SIGN", -1);
				editor.commit();
			}

			((ChooseLevel) parentScreen).closeSign();
			Util.resetIndices();
		}
	}

	public static int daysSinceLastSign() {
		Calendar calendar = Calendar.getInstance();
		SharedPreferences tmp_pPreferences = MainActivity.getSharedPrefs("SAVE_SIGN");
		int i = calendar.get(1);
		int j = calendar.get(2);
		// The fallback date is yesterday, so a player who has never signed gets 0 and can claim.
		// On the 1st of a month, day 0 is accepted by the lenient Calendar as the last day of the
		// previous month.
		int k = calendar.get(5) - 1;
		System.out.println((new StringBuilder()).append("\u73B0\u5728\u65E5\u671F \u5E74 = ").append(i).append(" \u6708 = ").append(j).append(" \u65E5 = ").append(k).toString());
		System.out.println((new StringBuilder()).append("\u4E0A\u6B21\u7B7E\u5230\u65E5\u671FYear = ").append(tmp_pPreferences.getInt("DATE_YEAR", i)).append(" Month = ")
				.append(tmp_pPreferences.getInt("DATE_MONTH", j)).append(" Day = ").append(tmp_pPreferences.getInt("DATE_DAY", k)).toString());
		Calendar calendar1 = Calendar.getInstance();
		// Only the date fields are replaced, so the time of day stays that of now; only the
		// day-of-year and year are compared later.
		calendar1.set(tmp_pPreferences.getInt("DATE_YEAR", i), tmp_pPreferences.getInt("DATE_MONTH", j), tmp_pPreferences.getInt("DATE_DAY", k));
		i = calendar1.get(1);
		j = calendar1.get(2);
		k = calendar1.get(5);
		System.out.println((new StringBuilder()).append("\u4E0A\u6B21\u7B7E\u5230\u6570\u636E \u5E74 = ").append(i).append(" \u6708 = ").append(j).append(" \u65E5 = ").append(k).toString());
		int l = daysBetween(calendar1, calendar);
		System.out.println((new StringBuilder()).append("tmp_n = ").append(l).toString());
		return l;
	}

	// 两个日期之间相隔的天数（不含首尾）
	private static int daysBetween(Calendar calendar, Calendar calendar1) {
		// Counts the days strictly between the two dates. For example, a last sign yesterday gives
		// day - (day-1+1) = 0, while a sign earlier today gives -1.
		int i = calendar1.get(6) - (calendar.get(6) + 1);
		System.out.println((new StringBuilder()).append("d2.get(Calendar.DAY_OF_YEAR) = ").append(calendar1.get(6)).append(" d1.get(Calendar.DAY_OF_YEAR) = ")
				.append(calendar.get(6)).toString());
		int j = calendar1.get(1);
		System.out.println((new StringBuilder()).append("y2 = ").append(j).append(" y1 = ").append(calendar.get(1)).toString());
		// Adds the length of each year from the earlier date's year up to the later one. For
		// example, a last sign on day 365 of a 365-day year and today on day 1 gives 1 - 366 + 365
		// = 0.
		if (calendar.get(1) < j) {
			calendar = (Calendar) calendar.clone();
			do {
				i += calendar.getActualMaximum(6);
				calendar.add(1, 1);
			} while (calendar.get(1) != j);
		} else if (calendar.get(1) > j) {// 时钟被调回到上次签到之前的年份
			calendar = (Calendar) calendar.clone();
			do {
				calendar.add(1, -1);
				i -= calendar.getActualMaximum(6);
			} while (calendar.get(1) != j);
		}
		return i;
	}

	@Override
	public final void requestRelease() {
		// With a handler the release is posted to the current screen as event 256; otherwise the
		// images are freed right away.
		if (DeviceConfig.useHandler)
			MainActivity.getCurrentScreen().postElement(this, 256);
		else
			releaseResources();
	}

	private Image m_pSignBlockImg;
	private Image m_pSignDayNumImg;
	private Image m_pSignRewardNumImg;
	private Image m_pSignDayImg;
	private Image m_pSignDayRectImg[] = new Image[3];
	private int m_nSignCounter;
	private static int m_nGoldNum[] = { 1000, 3000, 5000 }; // 每天的签到奖励金币
	/**
	 * Per day slot: the first two values place the DayRect image, and the last two place the day
	 * label.
	 */
	private int m_tmp_pDstDayRectPos[][] = {
			{ 234, 294, 308, 292 },
			{ 327, 294, 424, 292 },
			{ 444, 294, 541, 292 } };
	private int tmp_nSignType;
	private int tmp_nRewardIndex;

}

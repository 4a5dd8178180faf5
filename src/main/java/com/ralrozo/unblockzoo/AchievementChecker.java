/*
 * Decides which of thirty numbered achievements the player has earned and records each new one.
 * checkAchievements walks indexes 0 to 29 in order. For each index, a predicate reads saved
 * counters and flags from GameBoard2.prefs, static fields of GameBoard2, or per-level data in
 * LevelMap.packs, and isAchievementUnlocked reads LevelMap.quests to skip indexes already marked.
 * A new unlock marks the quest through LevelMap and sends the achievement's string id to
 * AppBase.getAds() with the value 100; index 9 and indexes 12 through 29 also queue a share
 * through reportAchievement. showLeaderboards separately submits LevelMap's score and star totals.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;

import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.facebook.FacebookController;

/**
 * Holds no state of its own; every method is static and reads game state held by LevelMap,
 * GameBoard2 and the services reached through AppBase.
 */
public class AchievementChecker {

    /**
     * Runs all thirty checks on every call, and several can pass in one pass: a stored count of 27
     * levels without killing satisfies indexes 10, 11 and 12 together. The Context is used only to
     * resolve achievement ids from string resources.
     */
    public static void checkAchievements(Context activity) {
        // Each block tests the predicate first and the quest guard second, so the predicate,
        // including the looping counts, runs even for an index that is already unlocked.
        if (hasThreeStarsCurrentLevel() && !isAchievementUnlocked(0)) {
            LevelMap.setQuestAchieved(0, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_good_start), false, 100);
        }
        if (hasMadeThreeMoves() && !isAchievementUnlocked(1)) {
            LevelMap.setQuestAchieved(1, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_smart_player), false, 100);
        }
        if (completed10Levels() && !isAchievementUnlocked(2)) {
            LevelMap.setQuestAchieved(2, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_10_levels), false, 100);
        }
        if (killedWithBomb() && !isAchievementUnlocked(3)) {
            LevelMap.setQuestAchieved(3, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_use_a_bomb), false, 100);
        }
        if (usedMeat() && !isAchievementUnlocked(4)) {
            LevelMap.setQuestAchieved(4, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_use_a_meat), false, 100);
        }
        if (calledElephant() && !isAchievementUnlocked(5)) {
            LevelMap.setQuestAchieved(5, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_call_elephant), false, 100);
        }
        if (usedTimer() && !isAchievementUnlocked(6)) {
            LevelMap.setQuestAchieved(6, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_use_time_extender), false, 100);
        }
        if (completed25Levels() && !isAchievementUnlocked(7)) {
            LevelMap.setQuestAchieved(7, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_25_levels), false, 100);
        }
        if (has12ThreeStars() && !isAchievementUnlocked(8)) {
            LevelMap.setQuestAchieved(8, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_twelve_3_stars), false, 100);
        }
        if (has25ThreeStars() && !isAchievementUnlocked(9)) {
            LevelMap.setQuestAchieved(9, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_twenty_five_3_stars), false, 100);
            // Only some achievements also call reportAchievement; indexes 0 to 8, 10 and 11 are
            // recorded without queuing a share.
            reportAchievement(9);
        }
        if (levelsWithoutKilling5() && !isAchievementUnlocked(10)) {
            LevelMap.setQuestAchieved(10, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_tricky_player), false, 100);
        }
        if (levelsWithoutKilling10() && !isAchievementUnlocked(11)) {
            LevelMap.setQuestAchieved(11, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_brilliant_player), false, 100);
        }
        if (levelsWithoutKilling25() && !isAchievementUnlocked(12)) {
            LevelMap.setQuestAchieved(12, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_escape_master), false, 100);
            reportAchievement(12);
        }
        if (hasTwoInOne() && !isAchievementUnlocked(13)) {
            LevelMap.setQuestAchieved(13, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_two_in_one), false, 100);
            reportAchievement(13);
        }
        if (bombed3Animals() && !isAchievementUnlocked(14)) {
            LevelMap.setQuestAchieved(14, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_beast_mode), false, 100);
            reportAchievement(14);
        }
        if (hasRescuedAllFive() && !isAchievementUnlocked(15)) {
            LevelMap.setQuestAchieved(15, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_king_of_jungle), false, 100);
            reportAchievement(15);
        }
        if (completed50Levels() && !isAchievementUnlocked(16)) {
            LevelMap.setQuestAchieved(16, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_50_levels), false, 100);
            reportAchievement(16);
        }

        if (has50ThreeStars() && !isAchievementUnlocked(17)) {
            LevelMap.setQuestAchieved(17, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_half_century_in_3_stars), false, 100);
            reportAchievement(17);
        }

        if (hasQuickFinish() && !isAchievementUnlocked(18)) {
            LevelMap.setQuestAchieved(18, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_quick_finisher), false, 100);
            reportAchievement(18);
        }

        if (levelsWithoutKilling50() && !isAchievementUnlocked(19)) {
            LevelMap.setQuestAchieved(19, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_escape_king), false, 100);
            reportAchievement(19);
        }

        if (lifeConsumed100() && !isAchievementUnlocked(20)) {
            LevelMap.setQuestAchieved(20, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_100_lives), false, 100);
            reportAchievement(20);
        }

        if (completed100Levels() && !isAchievementUnlocked(21)) {
            LevelMap.setQuestAchieved(21, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_100_levels), false, 100);
            reportAchievement(21);
        }

        if (has100ThreeStars() && !isAchievementUnlocked(22)) {
            LevelMap.setQuestAchieved(22, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_century_in_3_stars), false, 100);
            reportAchievement(22);
        }

        if (scoreReached1Million() && !isAchievementUnlocked(23)) {
            LevelMap.setQuestAchieved(23, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_score_1_million), false, 100);
            reportAchievement(23);
        }

        if (lifeCount10() && !isAchievementUnlocked(24)) {
            LevelMap.setQuestAchieved(24, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_consistent_player), false, 100);
            reportAchievement(24);
        }

        if (lifeCount20() && !isAchievementUnlocked(25)) {
            LevelMap.setQuestAchieved(25, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_unbeatable_player), false, 100);
            reportAchievement(25);
        }

        if (scoreReached5Million() && !isAchievementUnlocked(26)) {
            LevelMap.setQuestAchieved(26, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_score_5_million), false, 100);
            reportAchievement(26);
        }
        // Passes only if no level in the first pack is locked. This depends on packs[0].iconId
        // not exceeding the length of its levels array.
        if (isWorldOneUntouched() && !isAchievementUnlocked(27)) {
            LevelMap.setQuestAchieved(27, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_finish_line), false, 100);
            reportAchievement(27);
        }
        if (worldOneAllThreeStars() && !isAchievementUnlocked(28)) {
            LevelMap.setQuestAchieved(28, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_unblocking), false, 100);
            reportAchievement(28);
        }

        if (scoreReached10Million() && !isAchievementUnlocked(29)) {
            LevelMap.setQuestAchieved(29, true);
            AppBase.getAds().updateAchievement(activity.getString(R.string.achievement_score_10_million), false, 100);
            reportAchievement(29);
        }

    }

    /**
     * Queues a share only while FacebookController reports an access token; otherwise it does
     * nothing. The index becomes text by concatenation with an empty string, so 17 is sent as "17"
     * along with GameScreen's caption. When several reportable achievements unlock in one
     * checkAchievements pass, these calls run in index order, so the highest index's setShareText
     * call comes last.
     */
    public static void reportAchievement(int i) {
        if (FacebookController.hasAccessTokenNow()) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionD(), "" + i);
        }
    }


    /**
     * Despite the name, this only submits values. The score total goes to the scores board and the
     * star total goes to the stars board.
     */
    public static void showLeaderboards(Context activity) {
        // Both board ids come from string resources, which is the only use of the Context here.
        AppBase.getAds().submitLeaderboardScore(activity.getString(R.string.leaderboard_top_scores), LevelMap.getScoreTotal());
        AppBase.getAds().submitLeaderboardScore(activity.getString(R.string.leaderboard_top_stars), LevelMap.getStarTotal());
    }

    /**
     * Returns true only when i lies inside LevelMap.quests and that entry's achieved flag is true.
     * An index at or past the array length reads as not unlocked rather than throwing; a negative
     * index is not checked and would throw.
     */
    public static boolean isAchievementUnlocked(int i) {
        if (i < LevelMap.quests.length) {
            if (LevelMap.quests[i].achieved == true) {

                return true;
            } else
                return false;
        } else {
            return false;
        }
    }



    /**
     * Looks only at the level that LevelMap currently points to through getPackIndex and
     * getLevelIndex, and needs weight exactly 3. A weight of 4 fails here, even though the
     * counting checks below, which use >= 3, would count it.
     */
    static public boolean hasThreeStarsCurrentLevel() {
        if (LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex()].weight == 3) {

            return true;
        } else
            return false;
    }

    /**
     * Reads a saved counter with default 0, so a key never written fails the check until the
     * stored count reaches 3.
     */
    static public boolean hasMadeThreeMoves() {
        if (GameBoard2.prefs.getInt("igt_unblock__move_count", 0) >= 3) {

            return true;
        } else
            return false;

    }

    /**
     * Counts menu items whose kind is at least 1 across every pack and returns true as soon as the
     * tenth one is seen, without scanning the rest. With no packs, or too few qualifying items, it
     * falls through to false. completed25Levels, completed50Levels and completed100Levels repeat
     * this scan with thresholds 25, 50 and 100.
     */
    static public boolean completed10Levels() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].kind >= 1) {
                    num++;
                }
                // The threshold test sits inside the inner loop, after the increment, which is
                // what allows the early return in the middle of a pack.
                if (num >= 10) {

                    return true;

                }
            }
        return false;
    }

    /**
     * Reads a saved flag with default false. killedWithBomb, usedMeat, calledElephant and
     * usedTimer each test a different key this way. The keys must match the stored keys character
     * for character, spaces included, since any other key just returns the default.
     */
    static public boolean killedWithBomb() {
        if (GameBoard2.prefs.getBoolean("kill any animal using BOMB", false)) {

            return true;

        } else
            return false;
    }

    static public boolean usedMeat() {
        if (GameBoard2.prefs.getBoolean("use meat to complete a level", false)) {

            return true;

        } else
            return false;
    }

    static public boolean calledElephant() {

        if (GameBoard2.prefs.getBoolean("call elephant to complete a level", false)) {

            return true;

        } else
            return false;

    }

    static public boolean usedTimer() {
        if (GameBoard2.prefs.getBoolean("use timer to complete a level", false)) {

            return true;

        } else
            return false;
    }

    static public boolean completed25Levels() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].kind >= 1) {
                    num++;
                }
                if (num >= 25) {

                    return true;

                }
            }
        return false;

    }

    /**
     * Unlike the completed checks, this counts every item with weight at least 3 before comparing,
     * so it always scans all packs. has25ThreeStars, has50ThreeStars and has100ThreeStars differ
     * only in the threshold.
     */
    static public boolean has12ThreeStars() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].weight >= 3) {
                    num++;
                }
            }

        if (num >= 12) {

            return true;

        } else
            return false;
    }

    static public boolean has25ThreeStars() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].weight >= 3) {
                    num++;
                }
            }
        if (num >= 25) {

            return true;
        } else
            return false;
    }

    /**
     * All four levelsWithoutKilling checks read the same counter, so one stored value decides them
     * together: a value of 30 passes the 5, 10 and 25 checks and fails the 50 check.
     */
    static public boolean levelsWithoutKilling5() {
        if (GameBoard2.prefs.getInt("igt_level_count_without_killing_wildAnimal", 0) >= 5) {

            return true;
        } else
            return false;
    }

    static public boolean levelsWithoutKilling10() {
        if (GameBoard2.prefs.getInt("igt_level_count_without_killing_wildAnimal", 0) >= 10) {

            return true;
        } else
            return false;
    }

    static public boolean levelsWithoutKilling25() {
        if (GameBoard2.prefs.getInt("igt_level_count_without_killing_wildAnimal", 0) >= 25) {

            return true;
        } else
            return false;
    }

    /**
     * Reads a static flag on GameBoard2 instead of the prefs store, so the result is whatever that
     * field holds at the moment of the call; hasQuickFinish does the same with timeBonus.
     */
    static public boolean hasTwoInOne() {
        if (GameBoard2.bombDoubleKill) {

            return true;
        } else
            return false;
    }

    /**
     * Passes once the stored count reaches 3; a missing key reads as 0.
     */
    static public boolean bombed3Animals() {
        if (GameBoard2.prefs.getInt("igt_unblock__bomb_3_animal_in_a_level", 0) >= 3) {

            return true;
        } else
            return false;
    }

    /**
     * Requires killedType2 through killedType5 and isLoaded to be true at the same time; any
     * single false value gives false.
     */
    static public boolean hasRescuedAllFive() {
        if (GameBoard2.killedType5 && GameBoard2.killedType4
                && GameBoard2.killedType3 && GameBoard2.killedType2 && GameBoard2.isLoaded) {

            return true;
        } else
            return false;
    }

    static public boolean completed50Levels() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].kind >= 1) {
                    num++;
                }
                if (num >= 50) {

                    return true;

                }
            }
        return false;

    }

    static public boolean has50ThreeStars() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].weight >= 3) {
                    num++;
                }
            }
        if (num >= 50) {

            return true;
        } else
            return false;
    }

    static public boolean hasQuickFinish() {
        if (GameBoard2.timeBonus) {

            return true;
        } else
            return false;
    }

    static public boolean levelsWithoutKilling50() {
        if (GameBoard2.prefs.getInt("igt_level_count_without_killing_wildAnimal", 0) >= 50) {

            return true;
        } else
            return false;
    }

    /**
     * Reads a running total with default 0 and passes at 100 or more.
     */
    static public boolean lifeConsumed100() {
        if (GameBoard2.prefs.getInt("igt_unblock_total_life_consumed", 0) >= 100) {

            return true;
        } else
            return false;
    }

    static public boolean completed100Levels() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].kind >= 1) {
                    num++;
                }
                if (num >= 100) {

                    return true;

                }
            }
        return false;

    }

    static public boolean has100ThreeStars() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++)
            for (int j = 0; j < LevelMap.packs[i].menuItems.length; j++) {

                if (LevelMap.packs[i].menuItems[j].weight >= 3) {
                    num++;
                }
            }
        if (num >= 100) {

            return true;
        } else
            return false;
    }

    /**
     * Adds each pack's sortOrder in turn and returns true as soon as the running sum reaches
     * 1,000,000. For example, packs of 400,000 and 700,000 reach 1,100,000 at the second pack and
     * pass. scoreReached5Million and scoreReached10Million use the same loop with thresholds
     * 5,000,000 and 10,000,000.
     */
    static public boolean scoreReached1Million() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++) {

            num += LevelMap.packs[i].sortOrder;
            if (num >= 1000000) {

                return true;
            }
        }
        return false;

    }

    /**
     * lifeCount10 and lifeCount20 read one key, so a stored 20 satisfies both.
     */
    static public boolean lifeCount10() {
        if (GameBoard2.prefs.getInt("igt_unblock_life_count", 0) >= 10) {

            return true;
        } else
            return false;
    }

    static public boolean lifeCount20() {
        if (GameBoard2.prefs.getInt("igt_unblock_life_count", 0) >= 20) {

            return true;
        } else
            return false;
    }

    static public boolean scoreReached5Million() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++) {

            num += LevelMap.packs[i].sortOrder;
            if (num >= 5000000) {

                return true;
            }
        }
        return false;

    }

    /**
     * Scans the first iconId items of pack 0 and returns false at the first one whose visible flag
     * is true. When iconId is 0, the loop never runs and the method returns true.
     */
    static public boolean isWorldOneUntouched() {
        for (int i = 0; i < LevelMap.packs[0].iconId; i++) {
            if (LevelMap.packs[0].menuItems[i].visible == true) {

                return false;
            }
        }
        return true;

    }

    /**
     * Uses the same iconId bound on pack 0 and fails at the first item whose weight is below 3; an
     * iconId of 0 again yields true.
     */
    static public boolean worldOneAllThreeStars() {

        for (int i = 0; i < LevelMap.packs[0].iconId; i++) {
            if (LevelMap.packs[0].menuItems[i].weight < 3) {

                return false;
            }
        }
        return true;
    }

    static public boolean scoreReached10Million() {
        int num = 0;
        for (int i = 0; i < LevelMap.packs.length; i++) {

            num += LevelMap.packs[i].sortOrder;
            if (num >= 10000000) {

                return true;
            }
        }
        return false;

    }

}

/*
 * Runs one of five jobs, picked by the int kind, using five Object slots that run() casts back to
 * the types that kind expects. Kind 0 reads a typed chat command and fills a reply Builder using
 * AdvisorEngine scans of a RequestState. Kind 1 applies a list of fix descriptors, rescans, and
 * collects done, failed and fresh advice items. Both hand their output to the AssistantFragment's
 * mainHandler instead of touching views. Kind 2 sets bitmaps on the home screen, and kinds 3 and 4
 * copy slider or switch state into a label and into TweakParams.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import app.blur.Edition;
import app.blur.EditionsTask;
import app.cyvolio.entry.EntryRegistry;
import app.sensei.ActNote;
import app.sensei.GameState;
import app.shell.DispatchRunnable;
import app.tweak.SliderSpec;
import app.tweak.TweakParams;
import app.tweak.TweakRegistry;

import advisor.AdvisorEngine;
import advisor.FieldDescriptor;
import advisor.GameRegistry;
import advisor.GameType;
import advisor.RequestState;

import callback.ActionCallback;
import androidx.fragment.app.Fragment;
import reply.Builder;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One task object per job. The slots are final and set once by a constructor, so the cast in run()
 * must match what that constructor stored.
 */
public final class BotTask implements Runnable {
    /**
     * Selects the branch in run(). The dedicated constructors fix it at 1, 3 or 4, while the
     * generic constructor accepts any value, and kinds 0 and 2 can only come from it.
     */
    public final int kind;
    /**
     * The object the job acts on: AssistantFragment for kinds 0 and 1, HomeFragment for 2, Slider
     * for 3 and MaterialSwitch for 4.
     */
    public final Object target;
    /**
     * RequestState in kinds 0 and 1, Edition in 2, the label TextView in 3 and the level Slider in
     * 4.
     */
    public final Object request;
    /**
     * The typed command String in kind 0, the earlier chat items in 1, the preview Bitmap in 2,
     * the SliderSpec in 3 and the level TextView in 4.
     */
    public final Object items;
    /**
     * A Context in every kind except 2, where it holds the background Bitmap.
     */
    public final Object context;
    /**
     * PurchaseUpdateListener in kind 0, the fix list in 1, the preview ImageView in 2 and
     * TweakParams in 3 and 4.
     */
    public final Object extra;

    /**
     * The parameter order differs from the field order: obj goes to context, obj2 to request, obj3
     * to items and obj4 to extra. Callers must place each argument where run() casts it for the
     * given kind, or the cast throws ClassCastException.
     */
    public BotTask(Fragment baseFragment, Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.target = baseFragment;
        this.context = obj;
        this.request = obj2;
        this.items = obj3;
        this.extra = obj4;
    }

    @Override
    public final void run() {
        // Any kind other than 0 to 3 falls to the default branch, which is the switch-and-slider
        // job built by the kind-4 constructor.
        switch (this.kind) {
            case 0: {
                // Answers one typed bot command and hands the reply to the main thread
                AssistantFragment assistantFragment = (AssistantFragment) this.target;
                // The context from the task drives the scan. Reply text is resolved through the
                // listener's context (uiContext).
                Context stateContext = (Context) this.context;
                RequestState requestState = (RequestState) this.request;
                // This set is read as the extension keys already present. The install branch uses
                // it to choose between "have" and "do", and the network branch checks
                // "ext_network" in it.
                HashSet loadProgress = requestState.seenKeys;
                PurchaseUpdateListener purchaseUpdateListener = (PurchaseUpdateListener) this.extra;
                String input = (String) this.items;
                Context uiContext = purchaseUpdateListener.context;
                // The scan must run first, because buildAdvices and the later reads of sink, mode,
                // level, minSize, maxSize, scale, message and dirty all use the filled state.
                AdvisorEngine.fillState(stateContext, requestState);
                // Normalizes the command so that matching sees one form: "  Open   Games " becomes
                // "open games".
                String lowerCase = input.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
                Builder builder = new Builder();
                List actions = builder.actions;
                List replies = builder.items;
                // Built once and shared by most branches. The fps branch builds its own second
                // list.
                List<FieldDescriptor> advices = AdvisorEngine.buildAdvices(requestState);
                LinkedHashMap gameNames = requestState.headers;
                // The branches are tested in order and the first match wins. For example, "clear
                // ram" is not the exact word "clear", so it reaches the free-RAM word test. "why
                // is it hot" hits the heat branch before the performance branch that also lists
                // "why".
                if (lowerCase.isEmpty()) {
                    replies.add(FieldDescriptor.createBasic("empty", R.string.bot_empty));
                } else if (AdvisorEngine.equalsAny(lowerCase, "help", "?", "commands", "what can you do")) {
                    replies.add(FieldDescriptor.createBasic("help", R.string.bot_help));
                    replies.add(FieldDescriptor.createBasic("help_scan", R.string.bot_help_scan));
                    replies.add(FieldDescriptor.createBasic("help_topics", R.string.bot_help_topics));
                    replies.add(FieldDescriptor.createBasic("help_fps", R.string.bot_help_fps));
                    replies.add(FieldDescriptor.createBasic("help_fix", R.string.bot_help_fix));
                    replies.add(FieldDescriptor.createBasic("help_free", R.string.bot_help_free));
                    replies.add(FieldDescriptor.createBasic("help_games", R.string.bot_help_games));
                    replies.add(FieldDescriptor.createBasic("help_install", R.string.bot_help_install));
                    replies.add(FieldDescriptor.createBasic("help_open", R.string.bot_help_open));
                    replies.add(FieldDescriptor.createBasic("help_revert", R.string.bot_help_revert));
                    replies.add(FieldDescriptor.createBasic("help_sensei", R.string.bot_help_sensei));
                    replies.add(FieldDescriptor.createBasic("help_clear", R.string.bot_help_clear));
                } else if (AdvisorEngine.equalsAny(lowerCase, "clear", "cls", "wipe")) {
                    // Only sets the flag. No reply item is added, but the Builder is still posted
                    // at the end.
                    builder.clear = true;
                } else if (AdvisorEngine.equalsAny(lowerCase, "scan", "status", "check", "report", "rescan", "scan again", "look", "everything")) {
                    for (FieldDescriptor advice : advices) {
                        // kind-1 advices whose title is one of the first six title resources are left out
                        boolean hidden = false;
                        if (advice.kind == 1) {
                            // Only the first six entries of titleResIds are compared, and they are
                            // compared against the advice's index field.
                            int[] titleResIds = AdvisorEngine.titleResIds;
                            for (int i = 0; i < 6; i++) {
                                if (advice.index == titleResIds[i]) {
                                    hidden = true;
                                    break;
                                }
                            }
                        }
                        if (!hidden) {
                            replies.add(advice);
                        }
                    }
                } else if (lowerCase.startsWith("install ") || lowerCase.startsWith("add ") || lowerCase.startsWith("get ")) {
                    // Character 32 is a space, so this keeps everything after the first word:
                    // "install fps boost" gives "fps boost".
                    String substring = lowerCase.substring(lowerCase.indexOf(32) + 1);
                    int groupIndex = -1;
                    int group = 0;
                    // Scans the first ten keyword groups in order. The first group that has any
                    // keyword contained in the text sets groupIndex, which then indexes the
                    // parallel arrays extKeys and summaryResIds.
                    while (true) {
                        String[][] keywordGroups = AdvisorEngine.keywordGroups;
                        if (group >= 10) {
                            break;
                        }
                        String[] keywords = keywordGroups[group];
                        int length = keywords.length;
                        int keyword = 0;
                        while (true) {
                            if (keyword >= length) {
                                keyword = -1;
                                break;
                            } else if (substring.contains(keywords[keyword])) {
                                break;
                            } else {
                                keyword++;
                            }
                        }
                        if (keyword >= 0) {
                            groupIndex = group;
                            break;
                        }
                        group++;
                    }
                    // Unknown when no group matched, or when the registry returns no entry for the
                    // matched key.
                    if (groupIndex < 0 || EntryRegistry.findEntry(AdvisorEngine.extKeys[groupIndex]) == null) {
                        replies.add(FieldDescriptor.createBasic("install", R.string.bot_install_unknown));
                    } else {
                        String extKey = AdvisorEngine.extKeys[groupIndex];
                        String string = uiContext.getString(AdvisorEngine.summaryResIds[groupIndex]);
                        // An extension already present only gets a note. Otherwise an offer is
                        // shown and a pending install action is staged.
                        if (loadProgress.contains(extKey)) {
                            replies.add(FieldDescriptor.createBasic("install", R.string.bot_install_have, string));
                        } else {
                            replies.add(FieldDescriptor.createBasic("install", R.string.bot_install_do, string));
                            String pendingName = "install_" + extKey;
                            Object[] args = {string};
                            // The pending item is named "install_<key>" with kind 3. By the
                            // constructor order used further down, the extension key goes in the
                            // hint slot and bot_go_install in the offset slot.
                            builder.pending = new FieldDescriptor(pendingName, 3, R.string.bot_install_do, args, R.string.bot_go_install, 2, 1, null, extKey, false, null);
                        }
                    }
                } else if (lowerCase.startsWith("open ") || lowerCase.startsWith("go to ") || lowerCase.startsWith("show ")) {
                    // Only the first word is cut, so "go to games" leaves "to games". Matching
                    // still works because the tests below look for contained phrases.
                    String destination = lowerCase.substring(lowerCase.indexOf(32) + 1);
                    int screen = 0;
                    int labelRes = 0;
                    // Categories are tried in order, so "game extensions" opens the game screen
                    // (6), not extensions (2).
                    if (AdvisorEngine.containsAnyPhrase(destination, "game", "librar", "profile", "session")) {
                        screen = 6;
                        labelRes = R.string.nav_game;
                    } else if (AdvisorEngine.containsAnyPhrase(destination, "extension", "module", "add-on", "addon")) {
                        screen = 2;
                        labelRes = R.string.nav_ext;
                    } else if (AdvisorEngine.containsAnyPhrase(destination, "access", "backend", "shizuku", "adb", "root", "privileged", "debugging")) {
                        screen = 3;
                        labelRes = R.string.nav_bend;
                    } else if (AdvisorEngine.containsAnyPhrase(destination, "change", "disclosure", "applied", "journal", "put back")) {
                        screen = 4;
                        labelRes = R.string.nav_dsc;
                    } else if (AdvisorEngine.containsAnyPhrase(destination, "overlay", "draw over")) {
                        screen = 5;
                        labelRes = R.string.nav_ovrl;
                    }
                    // screen stays 0 when no category phrase matched.
                    if (screen == 0) {
                        replies.add(FieldDescriptor.createBasic("open", R.string.bot_open_unknown));
                    } else {
                        replies.add(FieldDescriptor.createBasic("open", R.string.bot_open_do, uiContext.getString(labelRes)));
                        String screenName;
                        // Turns the screen code into the name used for the pending item, for
                        // example 2 gives "open_extensions".
                        switch (screen) {
                            case 1:
                                screenName = "NONE";
                                break;
                            case 2:
                                screenName = "EXTENSIONS";
                                break;
                            case 3:
                                screenName = "BACKEND_SETUP";
                                break;
                            case 4:
                                screenName = "DISCLOSURE";
                                break;
                            case 5:
                                screenName = "OVERLAY_PERMISSION";
                                break;
                            case 6:
                                screenName = "GAME_MODE";
                                break;
                            case 7:
                                screenName = "BATTERY_SAVER";
                                break;
                            case 8:
                                screenName = "APP_INFO";
                                break;
                            default:
                                throw null;
                        }
                        // The screen code is passed along with the label, so the follow-up action
                        // knows which screen to open.
                        builder.pending = FieldDescriptor.createSized("open_" + screenName.toLowerCase(Locale.ROOT), R.string.bot_open_do, R.string.bot_go, screen, uiContext.getString(labelRes));
                    }
                } else if (AdvisorEngine.equalsAny(lowerCase, "fix", "fix all", "fix it", "fix everything", "repair", "fix them")) {
                    // "fix" wordings and "apply all" wordings use the same helper and differ only
                    // in the boolean flag.
                    AdvisorEngine.collectFixes(advices, false, builder);
                } else if (AdvisorEngine.equalsAny(lowerCase, "apply all", "turn on all", "do all", "all of it", "everything on")) {
                    AdvisorEngine.collectFixes(advices, true, builder);
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "put back", "revert", "undo", "restore", "roll back")) {
                    // Takes the first advice named "leftover". If one is found, it is queued as an
                    // action rather than shown as a reply.
                    Iterator<FieldDescriptor> it = advices.iterator();
                    FieldDescriptor leftover = null;
                    while (it.hasNext()) {
                        FieldDescriptor next = it.next();
                        if (next.name.equals("leftover")) {
                            leftover = next;
                            break;
                        }
                    }
                    if (leftover == null) {
                        replies.add(FieldDescriptor.createBasic("revert", R.string.bot_revert_none));
                    } else {
                        actions.add(leftover);
                    }
                } else if (AdvisorEngine.equalsAny(lowerCase, "kill", "kill all", "boost", "clean", "clean up", "free up", "free")) {
                    FieldDescriptor freeItem = FieldDescriptor.createBasic("free", R.string.bot_help_free);
                    // The free-RAM action reuses the help text and adds the RAM confirmation text
                    // with size value 7.
                    actions.add(freeItem.copyWithSizes(R.string.bot_confirm_ram, 7));
                } else if (!AdvisorEngine.containsAnyPhrase(lowerCase, "?", "how", "why", "what", "when", "is it", "do i") && AdvisorEngine.matchesAnyWord(lowerCase, "kill", "free", "clear", "clean", "close", "boost", "flush", "release") && AdvisorEngine.matchesAnyWord(lowerCase, "ram", "memory", "mem", "cache", "caches", "apps", "background", "bg")) {
                    FieldDescriptor freeItem = FieldDescriptor.createBasic("free", R.string.bot_help_free);
                    actions.add(freeItem.copyWithSizes(R.string.bot_confirm_ram, 7));
                } else if (lowerCase.startsWith("sensei") || lowerCase.startsWith("trust ") || lowerCase.equals("trust") || lowerCase.startsWith("tone") || lowerCase.startsWith("voice") || lowerCase.startsWith("autopilot") || lowerCase.startsWith("forget") || lowerCase.contains("what do you know") || lowerCase.contains("what do you remember")) {
                    // Drop the way the user addressed the bot before reading the command
                    String[] prefixes = {"sensei", "the bot", "bot"};
                    // Prefixes are stripped in order, and more than one can apply, so "sensei tone
                    // hype" becomes "tone hype" before matching.
                    for (int i = 0; i < 3; i++) {
                        String prefix = prefixes[i];
                        if (lowerCase.startsWith(prefix)) {
                            lowerCase = lowerCase.substring(prefix.length()).trim();
                        }
                    }
                    String command = lowerCase.toLowerCase(Locale.ROOT).trim();
                    // Voice is switched off when the text contains "off" or "no" anywhere, and
                    // switched on otherwise.
                    if (command.startsWith("voice") || command.contains("out loud") || command.contains("say it")) {
                        AdvisorEngine.addSenseiItem(builder, "voice=" + ((command.contains("off") || command.contains("no")) ? "off" : "on"));
                    } else {
                        boolean toneSet = false;
                        // With a "tone" prefix, the first of calm, brief or hype found in the text
                        // is set. If none is found, the checks below still run.
                        if (command.startsWith("tone")) {
                            for (int tone : new int[] { 1, 2, 3 }) {
                                if (command.contains((tone == 1 ? "calm" : tone == 2 ? "brief" : "hype"))) {
                                    AdvisorEngine.addSenseiItem(builder, "tone=".concat((tone == 1 ? "calm" : tone == 2 ? "brief" : "hype")));
                                    toneSet = true;
                                    break;
                                }
                            }
                        }
                        if (!toneSet) {
                            // Order matters here: forget first, then observe words, then
                            // autopilot, then suggest. So "off" is tested before "on".
                            if (command.startsWith("forget")) {
                                AdvisorEngine.addSenseiItem(builder, "forget=all");
                            } else if (AdvisorEngine.matchesPhrase(command, "off", "observe", "quiet", "shut up", "silence")) {
                                AdvisorEngine.addSenseiItem(builder, "trust=observe");
                            } else if (AdvisorEngine.matchesPhrase(command, "autopilot", "act", "do it yourself", "take over")) {
                                AdvisorEngine.addSenseiItem(builder, "trust=autopilot");
                            } else if (AdvisorEngine.matchesPhrase(command, "on", "suggest", "speak", "talk")) {
                                AdvisorEngine.addSenseiItem(builder, "trust=suggest");
                            } else {
                                boolean toneNamed = false;
                                // A bare tone name such as "hype", given with no "tone" word,
                                // still sets the tone, but only on an exact match.
                                for (int tone : new int[] { 1, 2, 3 }) {
                                    if (command.equals((tone == 1 ? "calm" : tone == 2 ? "brief" : "hype"))) {
                                        AdvisorEngine.addSenseiItem(builder, "tone=".concat((tone == 1 ? "calm" : tone == 2 ? "brief" : "hype")));
                                        toneNamed = true;
                                        break;
                                    }
                                }
                                if (!toneNamed) {
                                    // None of the commands matched, so a status report follows:
                                    // what sensei is, its three-session gate, per-game memory,
                                    // games, last act and trust level.
                                    replies.add(FieldDescriptor.createBasic("sensei_what", R.string.bot_sensei_what));
                                    replies.add(FieldDescriptor.createBasic("sensei_gate", R.string.bot_sensei_gate, Integer.valueOf(3)));
                                    GameState gameState = requestState.sink;
                                    if (gameState != null) {
                                        float costNow = gameState.drainPerHour;
                                        float costBefore = gameState.costBefore;
                                        int sessions = gameState.sessions;
                                        String gameName = gameState.pkg;
                                        if (sessions > 0) {
                                            // Shows the game's display name from headers when one
                                            // is known, and the package name otherwise.
                                            if (gameNames.containsKey(gameName)) {
                                                gameName = (String) gameNames.get(gameName);
                                            }
                                            // While still watching, the remaining sessions are
                                            // shown as max(1, 3 - sessions): one session gives 2,
                                            // and three or more give 1.
                                            replies.add(gameState.isKnown() ? FieldDescriptor.createBasic("sensei_knows", R.string.bot_sensei_knows, Integer.valueOf(sessions), gameName, Integer.valueOf(Math.round(gameState.avgFps)), Integer.valueOf(gameState.throttleCount)) : FieldDescriptor.createBasic("sensei_watching", R.string.bot_sensei_watching, Integer.valueOf(sessions), gameName, Integer.valueOf(Math.max(1, 3 - sessions))));
                                            if (gameState.hasHeat() && gameState.throttleCount > 0) {
                                                replies.add(FieldDescriptor.createBasic("sensei_heat", R.string.bot_sensei_heat, Integer.valueOf(gameState.throttleCount), Integer.valueOf(Math.round(gameState.temp))));
                                            }
                                            // The before/after drain line appears only when both
                                            // values are real numbers, not NaN.
                                            if (!Float.isNaN(costBefore) && !Float.isNaN(costNow)) {
                                                replies.add(FieldDescriptor.createBasic("sensei_cost", R.string.bot_sensei_cost, Integer.valueOf(Math.round(costBefore)), Integer.valueOf(Math.round(costNow))));
                                            }
                                        } else {
                                            replies.add(FieldDescriptor.createBasic("sensei_nothing", R.string.bot_sensei_nothing));
                                        }
                                    } else {
                                        replies.add(FieldDescriptor.createBasic("sensei_nothing", R.string.bot_sensei_nothing));
                                    }
                                    int mode = requestState.mode;
                                    // mode is used here as the count for the plural games string.
                                    // Zero adds no line.
                                    if (mode > 0) {
                                        FieldDescriptor gamesItem = FieldDescriptor.createBasic("sensei_games", R.plurals.bot_sensei_games, Integer.valueOf(mode));
                                        replies.add(gamesItem.copyEnabled());
                                    }
                                    ActNote actNote = requestState.callbackHolder;
                                    if (actNote != null && actNote.hasOutcome()) {
                                        boolean helped = actNote.helped;
                                        replies.add(FieldDescriptor.createBasic(helped ? "sensei_helped" : "sensei_no_change", helped ? R.string.bot_sensei_helped : R.string.bot_sensei_no_change, Integer.valueOf(Math.round(actNote.low1)), Integer.valueOf(Math.round(actNote.low1After))));
                                    }
                                    // level 1 gives 0, an observe message with a "suggest" button.
                                    // Level 3 gives 2, an autopilot message with no button. Every
                                    // other level gives a suggest message with an "autopilot"
                                    // button.
                                    int trustLevel = requestState.level - 1;
                                    replies.add(trustLevel != 0
                                            ? trustLevel != 2
                                            ? FieldDescriptor.createWithLabel("sensei_trust", R.string.bot_sensei_trust_suggest, R.string.bot_trust_autopilot, 8, "trust=autopilot")
                                            : FieldDescriptor.createBasic("sensei_trust", R.string.bot_sensei_trust_autopilot)
                                            : FieldDescriptor.createWithLabel("sensei_trust", R.string.bot_sensei_trust_observe, R.string.bot_trust_suggest, 8, "trust=suggest"));
                                    replies.add(FieldDescriptor.createBasic("sensei_commands", R.string.bot_sensei_commands));
                                }
                            }
                        }
                    }
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "unskip", "skipped", "bring back")) {
                    FieldDescriptor skippedItem = FieldDescriptor.createBasic("skipped", R.string.bot_unskip_hint);
                    // Offers to bring skipped items back, with the skip confirmation text and size
                    // value 5.
                    actions.add(skippedItem.copyWithSizes(R.string.bot_confirm_skip, 5));
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "ping", "network", "jitter", "latency", "wifi", "online", "server", "dns")) {
                    // replies is still empty in this branch, so isEmpty below means no network
                    // advice was copied. The fallback then depends on whether "ext_network" is
                    // present.
                    AdvisorEngine.copyByKeys(advices, replies, "ext_ext_network");
                    if (replies.isEmpty()) {
                        replies.add(FieldDescriptor.createBasic("network", loadProgress.contains("ext_network") ? R.string.bot_net_have : R.string.bot_net_none));
                    }
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "battery", "charge", "charging", "power", "juice", "saver")) {
                    // Delegates topic selection to the helper, which gets the whole builder and
                    // not only the reply list.
                    AdvisorEngine.fillTopics(advices, builder, "battery", "battery_low", "power_saver");
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "hot", "heat", "temp", "warm", "cool", "thermal", "overheat")) {
                    AdvisorEngine.fillTopics(advices, builder, "heat", "thermal_alert");
                } else if (AdvisorEngine.matchesAnyWord(lowerCase, "ram", "memory", "mem")) {
                    AdvisorEngine.fillTopics(advices, builder, "ram", "ram_low");
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "120", "144", "165", "90 fps", "90fps", "high fps", "higher fps", "more fps", "max fps", "unlock", "fps cap", "capped", "stuck at 60", "only 60", "60 fps", "60fps")) {
                    ArrayList fpsReplies = new ArrayList();
                    // minSize is read as the panel rate here. A known rate of 60 or less ends the
                    // branch with one panel reply, while 0 counts as unknown and the full check
                    // continues.
                    int panelHz = requestState.minSize;
                    List fpsList;
                    if (panelHz > 0 && panelHz <= 60) {
                        fpsReplies.add(FieldDescriptor.createBasic("fps_panel", R.string.bot_fps_panel, Integer.valueOf(panelHz)));
                        fpsList = Collections.unmodifiableList(fpsReplies);
                    } else {
                        // This branch searches its own freshly built advice list, not the shared
                        // one.
                        List<FieldDescriptor> freshAdvices = AdvisorEngine.buildAdvices(requestState);
                        FieldDescriptor displayAdvice = AdvisorEngine.findAdviceByKey(new String[]{"display_more", "display_more_shell", "display"}, freshAdvices);
                        // When the display advice carries the shell "more asked" tip, it is
                        // replaced by a topped-out message showing the larger of maxSize and
                        // minSize.
                        if (displayAdvice != null && displayAdvice.index == R.string.tips_more_asked_shell) {
                            fpsReplies.add(FieldDescriptor.createBasic("fps_panel", R.string.bot_fps_topped, Integer.valueOf(Math.max(requestState.maxSize, requestState.minSize))));
                        } else if (displayAdvice != null) {
                            fpsReplies.add(displayAdvice);
                        }
                        // Blockers are added in this fixed order, one lookup each, and only when
                        // present.
                        String[] blockerKeys = {"power_saver", "access_down", "access_needed"};
                        for (int i = 0; i < 3; i++) {
                            FieldDescriptor blocker = AdvisorEngine.findAdviceByKey(new String[]{blockerKeys[i]}, freshAdvices);
                            if (blocker != null) {
                                fpsReplies.add(blocker);
                            }
                        }
                        int scale = requestState.scale;
                        // Heat advice is included only when scale is 3 or 4.
                        if (scale == 3 || scale == 4) {
                            FieldDescriptor heatAdvice = AdvisorEngine.findAdviceByKey(new String[]{"heat"}, freshAdvices);
                            if (heatAdvice != null) {
                                fpsReplies.add(heatAdvice);
                            }
                        }
                        // The fps check counts as having an issue if any entry has kind 2 or a
                        // name starting with "display_more". With none, an all-clear message is
                        // put first, at index 0.
                        int size = fpsReplies.size();
                        boolean hasIssue = false;
                        for (int i = 0; i < size; i++) {
                            FieldDescriptor reply = (FieldDescriptor) fpsReplies.get(i);
                            hasIssue |= reply.kind == 2 || reply.name.startsWith("display_more");
                        }
                        if (!hasIssue) {
                            fpsReplies.add(0, FieldDescriptor.createBasic("fps_ok", R.string.bot_fps_ok));
                        }
                        // Uses the message field when set. Otherwise it takes the first header
                        // entry, which is the first one inserted, since headers is a
                        // LinkedHashMap.
                        String gamePkg = requestState.message;
                        if (gamePkg == null) {
                            if (gameNames.isEmpty()) {
                                gamePkg = null;
                            } else {
                                gamePkg = (String) gameNames.keySet().iterator().next();
                            }
                        }
                        if (gamePkg != null) {
                            String gameName = gameNames.containsKey(gamePkg) ? (String) gameNames.get(gamePkg) : gamePkg;
                            EnumSet gameTypes = (EnumSet) GameRegistry.PACKAGE_TYPES.get(gamePkg);
                            // Games whose registered types include PUBG get the stretched-display
                            // wording.
                            fpsReplies.add(FieldDescriptor.createBasic("fps_game", (gameTypes != null && gameTypes.contains(GameType.PUBG)) ? R.string.bot_fps_game_stretched : R.string.bot_fps_game, gameName));
                            FieldDescriptor restartItem;
                            // When the state is dirty, a restart is offered behind the restart
                            // confirmation (size value 6). Otherwise a kind-1 offer with the go
                            // button is used. Both copies carry the package in the last
                            // constructor slot.
                            if (requestState.dirty) {
                                FieldDescriptor holdItem = FieldDescriptor.createBasic("fps_restart", R.string.bot_fps_restart_hold, gameName).copyWithSizes(R.string.bot_confirm_restart, 6);
                                restartItem = new FieldDescriptor(holdItem.name, holdItem.kind, holdItem.index, holdItem.args, holdItem.offset, holdItem.span, holdItem.step, holdItem.label, holdItem.hint, holdItem.enabled, gamePkg);
                            } else {
                                FieldDescriptor offerItem = FieldDescriptor.createBasic("fps_restart", R.string.bot_fps_restart_offer, gameName);
                                restartItem = new FieldDescriptor(offerItem.name, 1, offerItem.index, offerItem.args, R.string.bot_go, 8, 1, null, null, false, gamePkg);
                            }
                            fpsReplies.add(restartItem);
                        }
                        FieldDescriptor fpsExtension = AdvisorEngine.findAdviceByKey(new String[]{"ext_ext_fps"}, freshAdvices);
                        if (fpsExtension != null) {
                            fpsReplies.add(fpsExtension);
                        }
                        fpsList = Collections.unmodifiableList(fpsReplies);
                    }
                    // Either path ends in an unmodifiable list, which is copied into replies.
                    replies.addAll(fpsList);
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "hz", "refresh", "display", "screen", "panel")) {
                    AdvisorEngine.fillTopics(advices, builder, "display", "display_more", "display_more_shell");
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "access", "shizuku", "adb", "root", "privileged", "shell", "backend")) {
                    // Copies any access problems. If none are found, a healthy message is shown
                    // instead.
                    AdvisorEngine.copyByKeys(advices, replies, "access_needed", "access_none", "access_down");
                    if (replies.isEmpty()) {
                        replies.add(FieldDescriptor.createBasic("access", R.string.bot_access_healthy));
                    }
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "lag", "stutter", "slow", "frame", "smooth", "perform", "fps", "drop", "choppy", "why")) {
                    // Gathers every advice that can affect smoothness, in the order of this key
                    // list.
                    AdvisorEngine.copyByKeys(advices, replies, "heat", "ram", "ram_low", "display", "display_more", "display_more_shell", "power_saver", "access_needed", "access_none", "access_down", "leftover", "battery_low", "ext_ext_fps", "ext_ext_optimizer", "ext_ext_benchmark");
                    // Without any kind-2 entry a general performance hint goes first
                    boolean hasKindTwo = false;
                    int size = replies.size();
                    for (int i = 0; i < size; i++) {
                        if (((FieldDescriptor) replies.get(i)).kind == 2) {
                            hasKindTwo = true;
                            break;
                        }
                    }
                    if (!hasKindTwo) {
                        replies.add(0, FieldDescriptor.createBasic("perf", R.string.bot_perf_hint));
                    }
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "game", "library", "play", "extension")) {
                    // Lists at most eight known games. count is checked before use, so entries 0
                    // through 7 are shown and the ninth breaks the loop.
                    AdvisorEngine.copyByKeys(advices, replies, "games", "games_none");
                    int count = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) gameNames.entrySet()) {
                        int nextCount = count + 1;
                        if (count >= 8) {
                            break;
                        }
                        String pkg = (String) entry.getKey();
                        EnumSet gameTypes = (EnumSet) GameRegistry.PACKAGE_TYPES.get(pkg);
                        StringBuilder tags = new StringBuilder();
                        // Games without registered types are tagged "phones only". Otherwise a tag
                        // is added for each listed type, in this order.
                        if (gameTypes == null) {
                            tags.append(uiContext.getString(R.string.bot_game_tag_phones_only));
                        } else {
                            if (gameTypes.contains(GameType.SHOOTER)) {
                                AdvisorEngine.appendSeparated(uiContext.getString(R.string.bot_game_tag_auto_only), tags);
                            }
                            if (gameTypes.contains(GameType.ONLINE)) {
                                AdvisorEngine.appendSeparated(uiContext.getString(R.string.bot_game_tag_online), tags);
                            }
                            if (gameTypes.contains(GameType.HEAVY)) {
                                AdvisorEngine.appendSeparated(uiContext.getString(R.string.bot_game_tag_heavy), tags);
                            }
                            if (gameTypes.contains(GameType.IN_OPTIMIZER)) {
                                AdvisorEngine.appendSeparated(uiContext.getString(R.string.bot_game_tag_shell), tags);
                            }
                        }
                        replies.add(FieldDescriptor.createBasic("game_" + ((String) entry.getKey()), R.string.bot_game_known, entry.getValue(), tags.toString()));
                        count = nextCount;
                    }
                    // Every advice whose name starts with "ext_" follows the game lines.
                    for (FieldDescriptor advice : advices) {
                        if (advice.name.startsWith("ext_")) {
                            replies.add(advice);
                        }
                    }
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "who are you", "what are you", "are you ai", "are you an ai", "about you", "smart", "model")) {
                    replies.add(FieldDescriptor.createBasic("about", R.string.bot_about));
                } else if (AdvisorEngine.equalsAny(lowerCase, "hi", "hello", "hey", "yo", "hi bot", "hello bot")) {
                    replies.add(FieldDescriptor.createBasic("hello", R.string.bot_help_head));
                } else if (AdvisorEngine.containsAnyPhrase(lowerCase, "thank", "thx", "cheers")) {
                    replies.add(FieldDescriptor.createBasic("thanks", R.string.bot_thanks));
                } else {
                    replies.add(FieldDescriptor.createBasic("unknown", R.string.bot_unknown));
                }
                // Every kind-0 branch, including clear, ends here. The filled Builder goes to the
                // fragment's main handler inside a DispatchRunnable of kind 7.
                assistantFragment.mainHandler.post(new DispatchRunnable(7, assistantFragment, builder));
                return;
            }
            case 1: {
                // Applies the chosen fixes, rescans and hands the results to the main thread
                AssistantFragment assistantFragment = (AssistantFragment) this.target;
                List previousItems = (List) this.items;
                List<FieldDescriptor> fixes = (List<FieldDescriptor>) this.extra;
                Context appContext = (Context) this.context;
                RequestState requestState = (RequestState) this.request;
                // Starts from a copy of the earlier chat items, so the posted list keeps them
                // ahead of the new results.
                ArrayList results = new ArrayList(previousItems);
                // One callback instance is shared by every fix in the loop.
                ActionCallback actionCallback = new ActionCallback(3, assistantFragment);
                BaseTweak baseTweak = null;
                Intent intent = null;
                FieldDescriptor intentSource = null;
                // Each fix runs on its own. An exception becomes a warning item with the exception
                // message, or the fix name when there is no message, and the loop goes on.
                for (FieldDescriptor fix : fixes) {
                    try {
                        Intent performAction = AdvisorEngine.performAction(appContext, fix, actionCallback);
                        results.addAll(AdvisorEngine.buildDoneItems(appContext, fix));
                        // Only the first non-null intent is kept, together with the fix that
                        // produced it.
                        if (intent == null && performAction != null) {
                            intent = performAction;
                            intentSource = fix;
                        }
                    } catch (Exception e) {
                        Log.e("BotSheet", "Fix failed: " + fix, e);
                        results.add(FieldDescriptor.createWarning("failed", R.string.bot_fix_failed, e.getMessage() == null ? fix.name : e.getMessage()));
                    }
                }
                // Rescans after the fixes. If the scan throws a RuntimeException, it is logged and
                // the results are posted without new advice.
                try {
                    AdvisorEngine.fillState(appContext, requestState);
                    results.addAll(AdvisorEngine.visibleAdvices(requestState));
                } catch (RuntimeException e) {
                    Log.e("BotSheet", "Scan after the fixes failed", e);
                }
                // The tweak is looked up by the label of the fix that produced the intent. It
                // stays null when there was no intent or no label.
                if (intentSource != null) {
                    String label = intentSource.label;
                    if (label != null) {
                        baseTweak = TweakRegistry.findTweak(label);
                    }
                }
                // Results, intent and tweak go to the main handler in one EditionsTask of kind 1.
                assistantFragment.mainHandler.post(new EditionsTask(assistantFragment, results, intent, baseTweak, 1));
                return;
            }
            case 2: {
                HomeFragment homeFragment = (HomeFragment) this.target;
                Bitmap bitmap = (Bitmap) this.context;
                Edition edition = (Edition) this.request;
                Bitmap preview = (Bitmap) this.items;
                ImageView imageView = (ImageView) this.extra;
                // Nothing is applied when the fragment has no view. Each bitmap that is null is
                // skipped on its own.
                if (homeFragment.getView() != null) {
                    if (bitmap != null) {
                        // The background takes the scrim value from the Edition passed with it.
                        homeFragment.backgroundDrawable.setBitmap(bitmap, edition.scrim);
                    }
                    if (preview != null) {
                        imageView.setImageBitmap(preview);
                        imageView.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                Slider slider = (Slider) this.target;
                TextView textView = (TextView) this.request;
                Context appContext = (Context) this.context;
                SliderSpec sliderSpec = (SliderSpec) this.items;
                TweakParams tweakParams = (TweakParams) this.extra;
                // The slider value is truncated to an int, for example 42.7 gives 42. The same
                // number goes to the label and to TweakParams.
                int value = (int) slider.getValue();
                textView.setText(appContext.getString(sliderSpec.labelRes, Integer.valueOf(value)));
                // Stored under the spec's key. Note that putInt takes the value first and the key
                // second.
                tweakParams.putInt(value, sliderSpec.key);
                return;
            }
            default: {
                MaterialSwitch materialSwitch = (MaterialSwitch) this.target;
                Slider levelSlider = (Slider) this.request;
                TextView levelText = (TextView) this.items;
                Context appContext = (Context) this.context;
                TweakParams tweakParams = (TweakParams) this.extra;
                boolean isChecked = materialSwitch.isChecked();
                // When the switch is on, the slider is disabled, its text hidden
                // and -1 stored under "level". When off, the slider value is stored. The text is
                // refreshed even while hidden.
                levelSlider.setEnabled(!isChecked);
                levelText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // The slider value is truncated to an int before it is shown.
                levelText.setText(appContext.getString(R.string.eco_level, Integer.valueOf((int) levelSlider.getValue())));
                tweakParams.putInt(isChecked ? -1 : (int) levelSlider.getValue(), "level");
                return;
            }
        }
    }

    /**
     * Builds the kind-1 fix job: list is the earlier chat items, list2 the fixes to apply.
     */
    public BotTask(AssistantFragment assistantFragment, List list, List list2, Context context, RequestState requestState) {
        this.kind = 1;
        this.target = assistantFragment;
        this.items = list;
        this.extra = list2;
        this.context = context;
        this.request = requestState;
    }

    /**
     * Builds the kind-4 job that links a switch to a level slider and its label.
     */
    public BotTask(MaterialSwitch materialSwitch, Slider slider, TextView textView, Context context, TweakParams tweakParams) {
        this.kind = 4;
        this.target = materialSwitch;
        this.request = slider;
        this.items = textView;
        this.context = context;
        this.extra = tweakParams;
    }

    /**
     * Builds the kind-3 job that mirrors a slider's value into its label and into TweakParams.
     */
    public BotTask(Slider slider, TextView textView, Context context, SliderSpec sliderSpec, TweakParams tweakParams) {
        this.kind = 3;
        this.target = slider;
        this.request = textView;
        this.context = context;
        this.items = sliderSpec;
        this.extra = tweakParams;
    }
}

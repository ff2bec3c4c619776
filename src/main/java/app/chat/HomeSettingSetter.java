/*
 * Wraps one HomeSettings field as a Consumer, so a chip click can write its value. The index picks
 * the field in the order part, cooling, effect, color, speed, and any other index writes pace.
 */
package app.chat;

import app.badge.EmblemPart;
import app.badge.LedEffect;
import app.badge.MotionMode;
import app.badge.PerformanceMode;
import app.badge.SpeedMode;

import java.util.function.Consumer;

public final class HomeSettingSetter implements Consumer {
    public final int index;
    public final HomeSettings target;

    public HomeSettingSetter(HomeSettings homeSettings, int i) {
        this.index = i;
        this.target = homeSettings;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.index) {
            case 0:
                this.target.part = (EmblemPart) obj;
                return;
            case 1:
                this.target.cooling = (PerformanceMode) obj;
                return;
            case 2:
                this.target.effect = (LedEffect) obj;
                return;
            case 3:
                // The color arrives boxed, so a null here would throw on unboxing.
                this.target.color = ((Integer) obj).intValue();
                return;
            case 4:
                this.target.speed = (SpeedMode) obj;
                return;
            default:
                this.target.pace = (MotionMode) obj;
                return;
        }
    }
}

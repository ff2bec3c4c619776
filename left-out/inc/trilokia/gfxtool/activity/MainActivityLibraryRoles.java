// Library internals that were merged into MainActivity.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import shape.TintableDrawable;

import actions.ActionCallback;

                badgeDrawable = new OverlayDrawable(context, null);
                badgeDrawables.put(extensionsItemId, badgeDrawable);
            }
            BadgeState badgeState = badgeDrawable.state;
            NavigationItemBase[] buttons = baseNavBar.buttons;
            if (buttons != null) {
                for (NavigationItemBase button : buttons) {
                    if (button.getId() == extensionsItemId) {
                        extensionsItem = button;
                        break;
                    }
                }

            ColorStateList backgroundList = ColorStateList.valueOf(badgeState.currentState.backgroundColor);
            TintableDrawable shapeDrawable = badgeDrawable.shapeDrawable;
            // The fill is replaced and redrawn only when the list instance differs.
            if (shapeDrawable.drawableState.fillColor != backgroundList) {
                shapeDrawable.setFillColor(backgroundList);
                badgeDrawable.invalidateSelf();
            }
            int textColor = ThemeHelper.resolveColorAttr(this, 2130968827);

        if (buttons != null) {
            for (NavigationItemBase button : buttons) {
                if (button.getId() == extensionsItemId) {
                    extensionsItem = button;
                    break;
                }
            }
        }

                extensionsItem.badgeDrawable = null;


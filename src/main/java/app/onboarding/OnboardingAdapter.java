/*
 * Serves two RecyclerViews. In mode 0 every position is its own view type, and onCreateViewHolder
 * inflates that page's layout, builds the matching AnimatedPage, stores it in the activity's
 * pageStates and posts an ActivatePageRunnable; binding then does nothing. In other modes it
 * inflates extension cards and binds each one from ExtensionPage.extensions, highlighting
 * selectedIndex. The host is cast to OnboardingActivity or ExtensionPage according to mode, so
 * mode and host must match.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.DispatchClickListener;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.blur.BackgroundPattern;
import app.blur.Edition;
import app.blur.EditionStore;
import app.cyvolio.entry.ExtensionInfo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.shell.DispatchRunnable;
import app.tweak.TweakRegistry;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.ui.EmblemView;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.ArrayList;

/**
 * Mode 0 creates the onboarding pages of an OnboardingActivity; any other mode shows the
 * extension cards of an ExtensionPage.
 */
public final class OnboardingAdapter extends RecyclerView.Adapter<ViewHolder> {

	public final int mode;
	public final Object host;

	public OnboardingAdapter(int mode, Object host) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public final int getItemCount() {
		// Mode 0 has pageCount items; otherwise there is one item per entry in the extension list.
		switch (mode) {
			case 0:
			return ((OnboardingActivity)host).pageCount;
			default:
			return ((ExtensionPage)host).extensions.size();
		}
	}

	@Override
	public int getItemViewType(int pos) {
		// Returning the position makes each onboarding page a separate view type, so a holder
		// built for one page is never reused for another, and layoutId in onCreateViewHolder
		// equals the position.
		switch (mode) {
			case 0:
			return pos;
			default:
			return super.getItemViewType(pos);
		}
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
		ViewHolder vh;
		switch (mode) {
			case 0:
			OnboardingActivity onboardingActivity = (OnboardingActivity) host;
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Types 0 to 5 are tested before accessPage and tweakStartPage, so those two only take
			// effect for other values; a type matching none of them falls back to page_name and
			// NamePage.
			int layoutResId =
			layoutId == 0 ? R.layout.page_summary :
			layoutId == 1 ? R.layout.page_step :
			layoutId == 2 ? R.layout.page_stats :
			layoutId == 3 ? R.layout.page_intro :
			layoutId == 4 ? R.layout.page_extensions :
			layoutId == 5 ? R.layout.page_cards :
			layoutId == onboardingActivity.accessPage ? R.layout.page_tweak :
			layoutId == onboardingActivity.tweakStartPage ? R.layout.page_profiles :
			R.layout.page_name;
			View view2 = inflater
			.inflate(layoutResId, parent, false);
			AnimatedPage page;
			if (layoutId == 0)
			page = new SummaryPage(onboardingActivity, view2);
			else if (layoutId == 1)
			page = new StepPage(onboardingActivity, view2);
			else if (layoutId == 2)
			page = new StatsPage(onboardingActivity, view2);
			else if (layoutId == 3)
			page = new IntroPage(onboardingActivity, view2);
			else if (layoutId == 4)
			page = new ExtensionPage(onboardingActivity, view2);
			else if (layoutId == 5)
			page = new CardStepPage(onboardingActivity, view2);
			else if (layoutId == onboardingActivity.accessPage) {
				page = new OptionListPage(onboardingActivity, view2);
				LinearLayout overlayContainer = view2.findViewById(R.id.onboarding_option_container);
				// Cleared so the cards added below are the container's only children.
				overlayContainer.removeAllViews();
				onboardingActivity.usageCard = onboardingActivity.addFeatureCard(overlayContainer,
				2131230928,
				R.string.home_notch_teletype,
				R.string.filepaste_notch_desc_teletype_extra
				);
				onboardingActivity.usageCard.findViewById(R.id.onboarding_card_action)
				.setOnClickListener(new ClickRouter(onboardingActivity, 0));
				onboardingActivity.overlayCard = onboardingActivity.addFeatureCard(overlayContainer, 
				2131230927, 
				R.string.home_notch_wave_title, 
				R.string.filepaste_notch_desc_wave_title);
				onboardingActivity.overlayCard.findViewById(R.id.onboarding_card_action)
				.setOnClickListener(new ClickRouter(onboardingActivity, 1));
				
				// The notification card exists only from API 33 on; on older versions
				// notificationCard is not assigned here.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				onboardingActivity.notificationCard = onboardingActivity.addFeatureCard(overlayContainer, 
				2131230926, 
				R.string.features_list_gboard_notch_title, 
				R.string.filepaste_notch_desc_gboard_notch);
				onboardingActivity.notificationCard.findViewById(R.id.onboarding_card_action)
				.setOnClickListener(new ClickRouter(onboardingActivity, 2));
				}
				// A card for each onboarding tweak; its button asks for the tweak (and its permission).
				for (String key : OnboardingActivity.tweakKeys) {
				BaseTweak tweak = TweakRegistry.findTweak(key);
				View card = onboardingActivity.addFeatureCard(overlayContainer, tweak.getIconRes(), OnboardingActivity.tweakTitleRes(tweak), tweak.getSummaryRes());
				card.findViewById(R.id.onboarding_card_action).setOnClickListener(new DispatchClickListener(16, onboardingActivity, tweak));
				// Keyed by tweak key, so a repeated key would replace the earlier map entry,
				// although both cards stay in the container.
				onboardingActivity.tweakCards.put(key, card);
				}
				onboardingActivity.cardLayout = overlayContainer;
				// Called after every card field and cardLayout are assigned.
				onboardingActivity.refreshStates();
				Context context = onboardingActivity.getApplicationContext();
				// Work on the application context is handed to the activity's executor instead of
				// running here.
				onboardingActivity.executor.execute(new DispatchRunnable(24, onboardingActivity, context));
				// prepareView returns early on null, which covers notificationCard when it was not
				// created, and it hides views only when animateIntro is on.
				page.prepareView(onboardingActivity.usageCard);
				page.prepareView(onboardingActivity.overlayCard);
				page.prepareView(onboardingActivity.notificationCard);
				for (View card : onboardingActivity.tweakCards.values()) page.prepareView(card);
			}
			else if (layoutId == onboardingActivity.tweakStartPage) {
				page = new OptionListPage(onboardingActivity, view2);
				ViewGroup root = view2.findViewById(R.id.onboarding_option_container);

				root.removeAllViews();
				ArrayList builtIn = new ArrayList(EditionStore.listBuiltIn(onboardingActivity));

				String activeId = EditionStore.resolveEditionId(onboardingActivity);
				BackgroundPattern palette = ThemeHelper.buildPalette(onboardingActivity);
				// Two cards per row.
				LinearLayout currentRow = null;
				for (int i = 0; i < builtIn.size(); i++) {
					// Every even index starts a new horizontal row; five editions, for example,
					// give rows at indices 0, 2 and 4.
					if (i % 2 == 0) {
						currentRow = new LinearLayout(onboardingActivity);
						currentRow.setOrientation(LinearLayout.HORIZONTAL);
						root.addView(currentRow, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					Edition edition = (Edition) builtIn.get(i);
					View card = onboardingActivity.getLayoutInflater().inflate(
							R.layout.item_filepaste_edition_card, currentRow, false);
					EditionsActivity.applyEditionStyle(onboardingActivity, card.findViewById(2131362131),
							(EmblemView) card.findViewById(R.id.item_filepaste_edition_card_emblem),
							(TextView) card.findViewById(R.id.item_filepaste_edition_card_name),
							edition, palette);

					// A null edition stands for the default entry and is matched against the
					// active id as gltool.
					String editionId = (edition == null ? "gltool" : edition.id);
					boolean active = editionId.equals(activeId);
					ImageView checkmark = card.findViewById(R.id.item_filepaste_edition_card_check);
					boolean enabled = !EditionsActivity.isGatedEdition(onboardingActivity, edition);

					// Non-gated editions show a checked box and gated ones an unchecked box.
					checkmark.setImageResource(
							enabled ? R.drawable.ic_mtrl_checkbox_on
									: R.drawable.ic_mtrl_checkbox_off);

					// The check is hidden only for a gated edition that is not active.
					if (active || enabled) checkmark.setVisibility(View.VISIBLE);
					else checkmark.setVisibility(View.GONE);

					// Tinted with the name's text color as set by applyEditionStyle.
					checkmark.setImageTintList(ColorStateList.valueOf(
							((TextView) card.findViewById(
									R.id.item_filepaste_edition_card_name))
									.getCurrentTextColor()));
					TextView title = card.findViewById(R.id.item_filepaste_edition_card_title);
					title.setText(edition == null
							? onboardingActivity.getString(R.string.filepaste_edition_default)
							: edition.name);
					card.findViewById(R.id.item_filepaste_edition_card_lock)
							.setVisibility(View.GONE);
					TextView activeBadge =
							card.findViewById(R.id.item_filepaste_edition_card_active);
					activeBadge.setText(R.string.filepaste_edition_active);
					activeBadge.setVisibility(active ? View.VISIBLE : View.GONE);
					card.setContentDescription(edition == null
							? onboardingActivity.getString(R.string.filepaste_edition_default)
							: edition.name);
					 
					card.setOnClickListener(new DispatchClickListener(17, onboardingActivity, edition));
					// Zero width with weight 1 splits each row evenly between its cards.
					currentRow.addView(card, new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				}
				// A spacer keeps an unpaired last card at half the row's width.
				if (builtIn.size() % 2 == 1) {
					// In the five-edition example, the third row gets one card and one spacer.
					currentRow.addView(new View(onboardingActivity),
							new LinearLayout.LayoutParams(0, 0, 1f));
				}
				// The container's children are the rows, so the fade-in is staggered per row
				// rather than per card.
				page.prepareChildren(root);
			}
			else {
				page = new NamePage(onboardingActivity, view2);
			}
			// Keyed by view type, which in mode 0 equals the page position.
			onboardingActivity.pageStates.put(layoutId, page);
			UiStyles.applyThemeTo(view2);
			// Posted to the main handler, so it runs after this holder has been created and
			// returned.
			onboardingActivity.mainHandler.post(new ActivatePageRunnable(onboardingActivity, 3));
			vh = new OnboardingViewHolder(view2);
			break;

			default:
			CardViewHolder cardHolder = new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding_extension_card, parent, false));
			// One listener per holder, given this adapter and the holder itself.
			DispatchClickListener listener = new DispatchClickListener(18, this, cardHolder);
			cardHolder.cardView.setOnClickListener(listener);
			vh = cardHolder;
			break;
		}
		return vh;
	}

	@Override
	public final void onBindViewHolder(ViewHolder holder, int position) {
		switch (mode) {
			case 0:
			// Onboarding pages are fully built in onCreateViewHolder, so there is nothing to bind.
			break;

			default:
			CardViewHolder vh = (CardViewHolder) holder;
			ExtensionPage fullExtensionActivity = (ExtensionPage) host;
			ArrayList extensions = fullExtensionActivity.extensions;
			Context context = fullExtensionActivity.activity;

			ExtensionInfo ext = (ExtensionInfo) extensions.get(position);

			vh.iconView.setImageResource(ext.iconRes);
			vh.labelView.setText(ext.title);
			// Only the item at selectedIndex is checked and tinted colorPrimaryContainer. The
			// others revert to the holder's default card color, which matters because holders are
			// recycled.
			boolean selected = (position == fullExtensionActivity.selectedIndex);
			vh.cardView.setChecked(selected);
			ColorStateList cardBgColor = selected ? ColorStateList.valueOf(ThemeHelper.resolveColorAttr(context, com.google.android.material.R.attr.colorPrimaryContainer)) : vh.defaultCardColor;

			vh.cardView.setCardBackgroundColor(cardBgColor);
			vh.cardView.setContentDescription(context.getText(ext.title));

			// While pendingScroll is set, bound items start fully transparent.
			if (fullExtensionActivity.pendingScroll) {
				vh.itemView.setAlpha(0f);
			}
			break;
		}
	}

	private void bindPlaceholder(ViewHolder holder, int position) {
	}
}

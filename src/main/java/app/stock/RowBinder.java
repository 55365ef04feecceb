/*
 * Binds list rows for two adapters: kind 0 fills summary row views from a PlanItem, kind 1 fills
 * realization row views from a Realization. The constructor fixes kind, the owning adapter and the
 * binding together, and bind casts all three by kind, so a model of the other type fails the cast.
 * Each branch sets a click listener, section code and name, a reference name, a two-part quantity
 * with its second part colored, a status icon and a state-based background.
 */
package app.stock;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import app.AppSettings;
import app.databinding.RealizationRowBinding;
import app.databinding.SummaryRowBinding;
import app.datastore.ItemLabel;
import app.datastore.RecordId;


import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.StatusStyle;

import java.text.NumberFormat;

public final class RowBinder extends BaseRowHolder
{
	public final int kind;

	public final RowListAdapter owner2;

	public final Object views;

	/**
	 * Realization List binder
	 */
	public RowBinder(RealizationListAdapter adapter, RealizationRowBinding binding)
	{
		super(adapter, binding.root);

		this.kind = 1;

		this.owner2 = adapter;
		this.views = binding;
	}

	/**
	 * Summary List binder
	 */
	public RowBinder(SummaryListAdapter adapter, SummaryRowBinding binding)
	{
		super(adapter, binding.root);

		this.kind = 0;

		this.owner2 = adapter;
		this.views = binding;
	}

	@Override
	public void bind(RowModel model)
	{
		switch (kind)
		{
		case 0:
		{
			final PlanItem item = (PlanItem) model;

			// The click listener gets the base holder's owner, action 1 and the bound model.
			itemView.setOnClickListener(new ActionClickListener(owner, 1, item));

			RecordId sectionId = item.section;
			SummaryRowBinding b = (SummaryRowBinding) views;
			SummaryListAdapter adapter = (SummaryListAdapter) owner2;
			ItemLabel sectionLabel = null;

			// Without a section the code shows the empty string resource and the name is set to
			// null.
			if (sectionId != null)
			{
				sectionLabel = adapter.dataSource.querySubject(sectionId.getValue(), sectionId.nonsubClassId);
				b.sectionView.setText(sectionLabel.code);
			}
			else
				b.sectionView.setText(R.string.strEmpty);

			b.sectionNameView.setText(sectionLabel != null? sectionLabel.name: null);
			// Section code and name always take the night colors regardless of status.
			b.sectionView.setTextColor(adapter.styles.nightColor);
			b.sectionNameView.setTextColor(adapter.styles.nightClosedColor);

			RecordId itemId = item.mj_group6;
			String itemName = itemId != null? adapter.dataSource.getReference(itemId.getValue(), itemId.nonsubClassId): null;

			// A missing id or name shows "??"; summary rows prefix a space.
			b.referenceView.setText(" ".concat(itemName == null ? "??" : itemName));
			b.referenceView.setTextColor(adapter.styles.nightColor);

			NumberFormat decimalFormat = SummaryListAdapter.decimalFormat;

			// The gap is absolute and 0 when the plan is unset: plan 10 and count 7 give 3.
			String real = decimalFormat.format(AppSettings.isUnset(item.pocetPlan) ? 0: Math.abs(item.pocetPlan - item.pocet));
			b.differenceView.setText(real);

			String count = decimalFormat.format(item.pocet);
			String planCount = decimalFormat.format(item.pocetPlan);
			SpannableStringBuilder sb = new SpannableStringBuilder();

			sb.append("(").append(count).append("/");
			// The span starts after the slash, so with count and plan formatted as "7" and "10"
			// the text is "(7/10)" and only "10" takes the default color.
			int spanS = sb.length();

			sb.append(planCount);
			sb.setSpan(new ForegroundColorSpan(adapter.styles.defaultColor), spanS, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(")");
			b.valuesView.setText(sb);

			ImageView statusIcon = (ImageView) b.statusIcon;
			int colorId;

			// An unset plan counts as achieved, so such rows also get the done icon.
			if (item.isAchieved())
			{
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.status_done_icon);
				colorId = SummaryListAdapter.styleId;
			}
			else if (item.isExceeded())
			{
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.status_alert_icon);
				colorId = R.color.material_error;
			}
			else
			{
				statusIcon.setVisibility(View.GONE);
				colorId = SummaryListAdapter.styleId;
			}

			// The color is resolved through the application instance rather than the row view's
			// context.
			b.differenceView.setTextColor(androidx.core.content.ContextCompat.getColor(HeliosMobile.instance, colorId));

			// Because achieved already covers an unset plan, the position background here is
			// reached only when pocet is unset; set, unmet counts get the in-process style.
			itemView.setBackgroundResource(item.isAchieved() ? StatusStyle.Success.iconFor(item.index): item.isExceeded() ? StatusStyle.Error.iconFor(item.index):
					AppSettings.isUnset(item.pocetPlan) || AppSettings.isUnset(item.pocet) ? adapter.styles.backgroundForPosition(item.index):
							StatusStyle.InProcess.iconFor(item.index));
		}
		break;

		case 1:
		{
			final Realization realization = (Realization) model;

			itemView.setOnClickListener(new ActionClickListener(owner, 1, realization));
			RecordId sectionId = realization.section;
			RealizationRowBinding b = (RealizationRowBinding) views;
			RealizationListAdapter adapter = (RealizationListAdapter) owner2;
			ItemLabel sectionLabel = null;

			if (sectionId != null)
			{
				sectionLabel = adapter.dataSource.querySubject(sectionId.getValue(), sectionId.nonsubClassId);
				b.sectionView.setText(sectionLabel.code);
			}
			else
				b.sectionView.setText(R.string.strEmpty);

			b.sectionNameView.setText(sectionLabel != null? sectionLabel.name: null);
			b.sectionView.setTextColor(adapter.styles.nightColor);
			b.sectionNameView.setTextColor(adapter.styles.nightClosedColor);

			RecordId itemId = realization.group;

			String itemName = itemId != null? adapter.dataSource.getReference(itemId.getValue(), itemId.nonsubClassId): null;

			b.referenceView.setText(itemName == null ? "??" : itemName);
			b.referenceView.setTextColor(adapter.styles.nightColor);

			String serialNumber = realization.serialNumber;

			// An empty serial becomes null; the label text still includes it, but the view is then
			// hidden.
			serialNumber = serialNumber != null && serialNumber.length() > 0 ? serialNumber : null;
			String text = ("V\u010c: " + serialNumber);
			b.serialView.setText(text);
			b.serialView.setVisibility(serialNumber != null? View.VISIBLE: View.GONE);

			String dmxCode = realization.dmxCode;
			dmxCode = dmxCode != null && dmxCode.length() > 0 ? dmxCode : null;
			text = ("\u010cK: " + dmxCode);
			b.dmxView.setText(text);
			b.dmxView.setVisibility(dmxCode != null? View.VISIBLE: View.GONE);

			NumberFormat decimalFormat = RealizationListAdapter.decimalFormat;

			String count = decimalFormat.format(realization.expectedCount);
			String realCount = decimalFormat.format(realization.realizedCount);
			SpannableStringBuilder sb = new SpannableStringBuilder();

			// Realization rows show realized/expected without parentheses, coloring the expected
			// part.
			sb.append(realCount).append("/");
			int spanS = sb.length();

			sb.append(count);

			sb.setSpan(new ForegroundColorSpan(adapter.styles.defaultColor), spanS, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			b.quantityView.setText(sb);

			boolean isRealized = realization.realized;
			// The done icon is set only while realized; otherwise the view is hidden.
			b.realizedIcon.setVisibility(isRealized? View.VISIBLE: View.GONE);

			if (isRealized)
			{
				b.realizedIcon.setImageResource(R.drawable.status_done_icon);
			}

			//realized, may be realized, not realized; other states leave the background as it is
			switch (realization.getRealizationState().ordinal())
			{
				// Cases follow the declaration order of the state enum, so reordering it changes
				// which background each state gets.
				case 0:
					itemView.setBackgroundResource(StatusStyle.Success.iconFor(realization.index));
					break;

				case 1:
					itemView.setBackgroundResource(StatusStyle.InProcess.iconFor(realization.index));
					break;

				case 2:
					itemView.setBackgroundResource(adapter.styles.backgroundForPosition(realization.index));
					break;
			}
		}
		break;
		}
	}
}

/*
 * Lists the VIP specs of the current config and tracks the chosen one twice: as selectedSpec on
 * the page and as a position on the adapter. Row taps travel from each row's actor through
 * VipSpecClickCoroutine to the adapter's listener, whose callback here updates both values and
 * redraws the list. The purchase button starts the purchase coroutine. A countdown coroutine
 * starts only when the config sets a countdown length, and only after the list has been laid out.
 */
package app.payment.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.family.FamilyViewModel
import base.core.data.model.VipInfo
import com.mimetix.searcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import pub.fury.platform.config.ConfigRepository

/** The VIP page: the specs on sale, one chosen, a purchase button and the offer's countdown. */
class VipFragment : BaseFragment() {
    private val viewModel: FamilyViewModel by activityViewModels()
    val specAdapter = VipSpecAdapter()
    /**
     * Set from the first spec and then on each row tap. It stays unset when the config has no
     * specs.
     */
    lateinit var selectedSpec: VipInfo

    override fun getLayoutId() = R.layout.fragment_vip

    fun familyViewModel() = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = ConfigRepository.current
        val specs = config?.commodities.orEmpty()
        // Stored on the activity-scoped view model, where the payment dialog reads it when it
        // creates an order.
        viewModel.source = "vip_page"
        specAdapter.items = specs.map { VipSpecItem(it) }
        // The adapter's selected also starts at 0, so the page and the adapter agree on the first
        // spec before any tap.
        specs.firstOrNull()?.let { selectedSpec = it }
        specAdapter.listener.onItemClick = { spec, position ->
            selectedSpec = spec
            specAdapter.selected = position
            specAdapter.notifyDataSetChanged()
        }
        val list = view.findViewById<RecyclerView>(R.id.vipSpecRecyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = specAdapter
        }
        view.findViewById<Button>(R.id.purchase).setOnClickListener {
            // With no specs, selectedSpec is never set and the tap does nothing.
            if (::selectedSpec.isInitialized) launchWithContext { VipPurchaseCoroutine(this@VipFragment).run() }
        }
        // The countdown writes into the rows, so it starts once they are laid out.
        config?.vipCountdownMillis?.let { millis ->
            list.doOnLayout { launchWithContext { VipCountdownCoroutine(view.context, this@VipFragment, millis).run() } }
        }
    }
}

/** A row of the VIP page: one spec. */
class VipSpecItem(val spec: VipInfo)

/** Hands a tapped spec row on to whoever listens. */
class VipSpecClickListener {
    var onItemClick: ((VipInfo, Int) -> Unit)? = null
}

/**
 * Paints the row at position selected as chosen and routes row taps to listener. The page sets
 * items and selected.
 */
class VipSpecAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<VipSpecItem> = emptyList()
    var selected = 0
    val listener = VipSpecClickListener()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_spec, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val spec = items[position].spec
        val row = holder.itemView
        row.findViewById<TextView>(R.id.specTitle).text = spec.title
        row.findViewById<TextView>(R.id.specPrice).text = spec.price
        // Both the selected state and the background are set on every bind, chosen or not, because
        // rows are recycled and would otherwise keep an old row's look.
        row.isSelected = position == selected
        row.setBackgroundColor(if (position == selected) 0xFFFFE0B2.toInt() else 0xFFFFFFFF.toInt())
        // A new actor is made on each bind. Its conflated channel keeps only the latest tap, and
        // the row is made unclickable as each tap is offered.
        val clicks = GlobalScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
            VipSpecClickCoroutine(this, row, true, listener, spec, position).run()
        }
        row.setOnClickListener {
            row.isClickable = false
            clicks.offer(row)
        }
    }
}

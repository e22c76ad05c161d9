/*
 * Shows the user's orders in a RecyclerView and opens a detail fragment for a chosen order. Each
 * resume shows a loading dialog and asks the presenter for orders. The answer arrives in
 * onOrderSuccess, which copies it into orderListTemp and orderList, filters orderList through
 * removeAbnormalData and hands it to the adapter. Details open either from an item click here or
 * from the adapter through onStartFragment; both replace cloud_frame and add the transaction to
 * the back stack.
 */
package com.cloud.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.FCI
import com.cloud.SelnevikDialog
import com.cloud.adapter.SCOrderListRecycleViewAdapter
import com.cloud.mvp.contract.MyOrderContract
import com.cloud.mvp.contract.onOrderCallback
import com.cloud.mvp.mode.MyOrderListBean
import com.cloud.mvp.presenter.MyOrderPresenter
import com.module.cloud.R

@SuppressLint("ValidFragment")
class MyOrderFragment : MyOrderMvpBaseFragment<MyOrderContract.IPresenter>(),MyOrderContract.IView,onOrderCallback {

    private var adapter: SCOrderListRecycleViewAdapter? = null
    /**
     * The list bound to the adapter; removeAbnormalData removes entries from this same instance.
     */
    private var orderList: MutableList<MyOrderListBean.OrderListBean> = ArrayList()
    /**
     * An unfiltered copy of the latest response. removeAbnormalData loops over this list, so
     * removing entries from orderList does not shift the loop's indexes.
     */
    private var orderListTemp: MutableList<MyOrderListBean.OrderListBean> = ArrayList()

    override fun registerPresenter(): Class<MyOrderPresenter> {
        return MyOrderPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_my_order
    }
    /**
     * Drops from orderList each entry of orderListTemp that has a non-null but empty planList, or
     * whose amount string exactly equals one of four values. The set of four depends on whether
     * the language is "zh"/"cn" or anything else. Entries with a null planList are kept. It
     * returns orderList itself, not a copy. Example: if orderListTemp holds three beans and one
     * has an empty planList, orderList ends with two.
     */
    private fun removeAbnormalData():MutableList<MyOrderListBean.OrderListBean>{
        var j =orderListTemp.size
        for (i in 0 until j){
            val orderBean = orderListTemp.get(i)
            if(orderBean?.planList != null && orderBean.planList?.size == 0){
                orderList.remove(orderBean)
            }

            if(FCI.getLanguage(activity)=="zh" || FCI.getLanguage(activity)=="cn" ){
                        if(orderBean?.amount =="2.99" ||orderBean?.amount =="29.99"
                                ||orderBean?.amount =="6.99" ||orderBean?.amount =="69.99" ){
                            orderList.remove(orderBean)
                        }
            }else{
                if(orderBean?.amount =="12.00" ||orderBean?.amount =="118.00"
                        ||orderBean?.amount =="27.00" ||orderBean?.amount =="298.00" ){
                    orderList.remove(orderBean)
                }
            }
        }
        return orderList
    }

    override fun initView() {
        super.initView()
        initTitle()
//需要去掉异常订单，如：没有套餐
        orderList = removeAbnormalData()
        adapter = SCOrderListRecycleViewAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.orderRecycler).layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.orderRecycler).adapter = adapter
        adapter?.setData(orderList)
        adapter?.setOnCallBack(this)
        adapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MyOrderListBean.OrderListBean>{
            override fun onItemClick(item: MyOrderListBean.OrderListBean?, position: Int) {
                // Reads by position from orderList rather than using the passed item, so orderList
                // must match what the adapter shows.
                val orderBean = orderList[position]
                // An order with an empty plan list triggers a reload instead of opening its
                // details.
                if(orderBean?.planList != null && orderBean.planList?.size == 0){
                    presenter.sendGetOrderList()
                }else {
                    val detailFrag = MyOrderDetailFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("OrderListBean", orderList[position])
                    detailFrag.arguments = bundle
                    val trans = activity!!.supportFragmentManager.beginTransaction()
                    trans?.replace(R.id.cloud_frame, detailFrag)
                    trans?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    // With the back stack entry, popping the stack returns to this list.
                    trans?.addToBackStack(null)
                    trans?.commit()
                }
            }
        })

        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(v: View?) {
                onBack()
            }
        })
    }

    private fun initTitle(){
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.text = resources.getString(R.string.cloudActivityOrder_order)
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.textSize = 24f

    }

    /**
     * Registered with the adapter through setOnCallBack in initView. The given bundle becomes the
     * detail fragment's arguments unchanged.
     */
    override fun onStartFragment(bundle: Bundle) {

        val detailFrag = MyOrderDetailFragment()
        detailFrag.arguments = bundle
        val trans = activity?.supportFragmentManager?.beginTransaction()
        trans?.replace(R.id.cloud_frame,detailFrag)
        trans?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        trans?.addToBackStack(null)
        trans?.commit()
    }

    /**
     * Result of sendGetOrderList. It closes the loading dialog, throws if data is null, then
     * rebuilds orderList from the response. The empty-order panel is shown or hidden from the
     * count before removeAbnormalData runs.
     */
    override fun onOrderSuccess(data: MyOrderListBean?) {
        SelnevikDialog.showUploading.close()
        orderListTemp =  data!!.orderList
        orderList.clear()
        if(!orderListTemp.isNullOrEmpty()){
            for (i in 0 until orderListTemp.size){
                orderList.add(orderListTemp.get(i))
            }
        }
        if(orderList.size > 0){
            view!!.findViewById<LinearLayout>(R.id.ll_no_order).visibility = View.GONE
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_no_order).visibility = View.VISIBLE
        }

        orderList = removeAbnormalData()
        adapter?.setData(orderList)
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // The dialog opened here is closed by onOrderSuccess or onStop. Because the list is
        // fetched on every resume, coming back to this fragment refreshes it.
        SelnevikDialog.showUploading.show(activity, 10000)
        presenter.sendGetOrderList()
    }

    override fun onStop() {
        super.onStop()
        SelnevikDialog.showUploading.close()
    }

    /**
     * Finishes the whole activity rather than popping a fragment, and reports the back event as
     * handled.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

}

/*
 * Shows the device tree from DeviceEngine as a two-level expandable list and gates playback on the
 * chosen node. loadNode takes a node's children as groups and their children as rows, and rebuilds
 * the parallel lists groupItems and childItems with offline defaults from createItem.
 * refreshAllStatus then fills in each item's online state and icon and signals remoteHandler. Back
 * first closes the sliding menu, then pops backStack to reload an earlier node, and only then asks
 * whether to exit. playChannel checks network mode, then rights, then privacy, before it starts
 * PlayActivity.
 */
package com.syrovan.client;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.syrovan.api.HMDefines.NodeCount;
import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.ConfirmDialog;
import com.syrovan.custom.HMInput;
import com.syrovan.custom.HMTitle;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;
import com.syrovan.engine.HMBaseActivity;
import com.syrovan.setting.SettingsDialog;
import com.lxh.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListActivity extends HMBaseActivity
{
    private ImageButton changeListButton = null;
    
    private ImageButton addDeviceButton = null;
    
    HMInput searchInput = null;
    
    private ImageButton findButton = null;

    PullToRefreshExpandableListView deviceList = null;
    
    CameraListAdapter adapter = null;
    
    private HMTitle titleBar = null;
    
    ConfirmDialog dialog = null;
    
    SlidingMenu slidingMenu = null;
    
    int rootNodeId = 0;
    
    int currentNodeId = 0;
    
    /**
     * Node ids to return to on Back, used as a stack: onKeyDown takes the last element first.
     */
    List backStack = new ArrayList();
    
    /**
     * Parallel to childItems: childItems.get(i) is the List of CameraNode rows shown under
     * groupItems.get(i), and loadNode adds both in the same pass so the indexes match.
     */
    List groupItems = new ArrayList();
    
    List childItems = new ArrayList();
    
    /**
     * Starts at 1 and is replaced by the engine's network mode in onCreate, but only when a tree
     * root exists.
     */
    int accessMode = 1;
    
    /**
     * Set to null by stopRefreshTimer after cancel, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    Timer refreshTimer = new Timer();
    
    TimerTask refreshTask = null;
    
    int refreshInterval = 15;
    
    private long lastClickTime = 0;

    /**
     * Replaces the list contents with two levels under nodeId and sets currentNodeId to it. Rows
     * deeper than the children's children are not read here.
     */
    void loadNode(int nodeId)
    {
        // Clearing first makes a reload replace the old groups instead of appending to them.
        groupItems.clear();
        childItems.clear();
        currentNodeId = nodeId;
        int count = DeviceEngine.getInstance().getChildCount(nodeId);
        for(int i = 0 ; i < count ;i ++)
        {
            int groupId = DeviceEngine.getInstance().getChildId(nodeId,i);
            CameraNode groupItem = createItem(groupId);
            
            List rows = new ArrayList();
            int childCount = DeviceEngine.getInstance().getChildCount(groupId);
            for(int j = 0 ; j < childCount ;j ++)
            {
                CameraNode cameraNode = createItem(DeviceEngine.getInstance().getChildId(groupId,j));
                rows.add(cameraNode);
            }
            childItems.add(rows);
            groupItems.add(groupItem);
        }
        
        // The adapter is built once and then reused; later loads only pass it fresh data.
        if (adapter == null)
        {
            adapter = new CameraListAdapter(ListActivity.this);
        }
        // The same list objects are passed on every call, so the clear above also empties what the
        // adapter holds until the loops refill it.
        adapter.setData(groupItems,childItems);
        ExpandableListView actualListView = deviceList.getRefreshableView();
        actualListView.setGroupIndicator(null);
        actualListView.setDivider(null);
        actualListView.setChildIndicator(null);
        actualListView.setChildDivider(null);
        actualListView.setAdapter(adapter);
        actualListView.setOnGroupClickListener(
        		new GroupClickListener(ListActivity.this));
        actualListView.setOnChildClickListener(
        		new ChildClickListener(ListActivity.this));
        // Items are built offline, so the status pass must run after they exist to show the real
        // online state.
        refreshAllStatus();
    }

    /**
     * Runs only one of four outcomes, checked in order: no network mode asks to set one, then
     * missing rights, then privacy, and only if all pass it opens playback.
     */
    static void playChannel(ListActivity activity, int nodeId, int channel, int videoStream)
    {
        // no network mode chosen yet: offer to set it first
        if (DeviceEngine.getInstance().getData().networkMode == 0)
        {
            // Both listeners are set again on each call because showExitDialog uses the same
            // dialog with its own listeners.
            activity.dialog.show(activity.getText(R.string.if_set_network).toString(),
                    activity.getText(R.string.set).toString(), activity.getText(R.string.no).toString());
            activity.dialog.setPositiveListener(new SetNetworkConfirmListener(activity));
            activity.dialog.setNegativeListener(new SetNetworkCancelListener(activity));
        }
        else if ((DeviceEngine.getInstance().getRights(nodeId) & 2) == 0)
        {
            Toast.makeText(activity, R.string.no_right_access, Toast.LENGTH_SHORT).show();
        }
        else if (DeviceEngine.getInstance().getPrivacyState(nodeId) == 1)
        {
            Toast.makeText(activity, R.string.setting_privacy_on, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The channel value goes into both the "channel" and "channelnodeId" extras.
            Intent intent = new Intent();
            intent.setClass(activity, PlayActivity.class);
            intent.putExtra("nodeId", nodeId);
            intent.putExtra("channel", channel);
            intent.putExtra("channelnodeId", channel);
            intent.putExtra("video_stream", videoStream);
            activity.startActivity(intent);
        }
    }

    /**
     * Overwrites online, iconRes and, for types 2 and 3, the counts. Types 1, 2 and 4 that are
     * online are also appended to the engine's shared onlineNodes list. Other types are left
     * unchanged.
     */
    private static void refreshItemStatus(CameraNode item)
    {
        NodeCount nodeCount = null;
        switch (item.type)
        {
            case 1:
            {
                item.online = DeviceEngine.getInstance().isOnline(item.id);
                if (item.online)
                {
                    item.iconRes = R.drawable.list_camera_online;
                    DeviceEngine.getInstance().getData().onlineNodes.add(item);
                }
                else
                {
                    item.iconRes = R.drawable.list_camera_offline;
                }
            }
            break;
            
            case 2:
            {
                // A fresh NodeCount is filled by the engine call and then copied into the item.
                nodeCount = new NodeCount();
                DeviceEngine.getInstance().getNodeCount(item.id,nodeCount);
                item.onlineCount = nodeCount.onlineCount;
                item.totalCount = nodeCount.totalCount;
                item.online = DeviceEngine.getInstance().isOnline(item.id);
                if (item.online)
                {
                    DeviceEngine.getInstance().getData().onlineNodes.add(item);
                    item.iconRes = R.drawable.list_camera_dvs_online;
                }
                else
                {
                    item.iconRes = R.drawable.list_camera_dvs_offline;
                }

            }
            break;
            case 3:
            {
                nodeCount = new NodeCount();
                DeviceEngine.getInstance().getNodeCount(item.id,nodeCount);
                item.onlineCount = nodeCount.onlineCount;
                item.totalCount = nodeCount.totalCount;
                // Type 3 has no online state of its own. It counts as online when at least one
                // node under it is online, so 0 of 4 gives the offline folder icon and 1 of 4 the
                // online one. It is never added to onlineNodes.
                if(item.onlineCount>0)
                {
                    item.online = true;
                    item.iconRes = R.drawable.list_camera_folder_online;
                }
                else
                {
                    item.online = false;
                    item.iconRes = R.drawable.list_camera_folder_offline;
                }
                
            }
            break;

            case 4:
            {
                // Type 4 takes its online state from the node returned by getDvsId, not from its
                // own id.
                int dvsId = DeviceEngine.getInstance().getDvsId(item.id);
                item.online = DeviceEngine.getInstance().isOnline(dvsId);
                if (item.online)
                {
                    item.iconRes = R.drawable.list_camera_online;
                    DeviceEngine.getInstance().getData().onlineNodes.add(item);
                }
                else
                {
                    item.iconRes = R.drawable.list_camera_offline;
                }

            }
            break;
        }
    }

    /**
     * Builds an item in its offline default state. Real status is filled in later by
     * refreshItemStatus. An unknown type keeps only its id, type and parent.
     */
    private static CameraNode createItem(int nodeId)
    {
        CameraNode item = new CameraNode();
        item.id = nodeId;
        // The type must be read before the switch, because it picks which fields and which offline
        // icon are set.
        item.type = DeviceEngine.getInstance().getNodeType(item.id);
        item.parentId = DeviceEngine.getInstance().getParentId(item.id);
        switch (item.type)
        {
            case 1:
            {
                item.name =  DeviceEngine.getInstance().getNodeName(item.id);
                item.online = false;
                item.totalCount = 0;
                item.onlineCount = 0;
                item.iconRes = R.drawable.list_camera_offline;
            }
            break;
            case 2:
            {
                item.name = DeviceEngine.getInstance().getNodeName(nodeId);
                item.totalCount = 0;
                item.onlineCount = 0;
                item.online = false;
                item.iconRes = R.drawable.list_camera_dvs_offline;
            }
            break;
            
            case 3:
            {
                item.name = DeviceEngine.getInstance().getNodeName(nodeId);
                item.totalCount = 0;
                item.onlineCount = 0;
                item.online = false;
                item.iconRes = R.drawable.list_camera_folder_offline;
            }
            break;
            
            case 4:
            {

                item.name = DeviceEngine.getInstance().getNodeName(nodeId);
                item.online = false;
                item.totalCount = 0;
                item.onlineCount = 0;
                item.iconRes = R.drawable.list_camera_offline;
            }
            break;
            
            default:
            {
               
            }
        }

        return item;
    }

    /**
     * Walks every group and its rows by shared index i, skipping null entries, and refreshes each
     * in place.
     */
    void refreshAllStatus()
    {
        for (int i = 0; i < groupItems.size(); i++)
        {
            CameraNode camera = (CameraNode) groupItems.get(i);
            if (null != camera)
            {
                refreshItemStatus(camera);
            }

            // childItems.get(i) is assumed to exist for every group index, which holds because
            // loadNode adds a row list, even an empty one, for each group.
            for (int j = 0; j < ((List) childItems.get(i)).size(); j++)
            {
                CameraNode cameraChild = (CameraNode) ((List) childItems.get(i)).get(j);
                if (null != cameraChild)
                {
                    refreshItemStatus(cameraChild);
                }
            }
        }
        // Sent once, after every item has been updated, rather than once per item.
        remoteHandler.sendEmptyMessage(1009);
    }

    /**
     * Clears the timer and the task reference. Because both fields end up null, a second call does
     * nothing.
     */
    static void stopRefreshTimer(ListActivity activity)
    {
        if (activity.refreshTimer != null)
        {
            activity.refreshTimer.cancel();
            activity.refreshTimer = null;
        }
        if (activity.refreshTask != null)
        {
            activity.refreshTask = null;
        }
    }

    // Handler
    @Override
    public final void initHandlers()
    {
        // refreshAllStatus sends messages through remoteHandler, so it needs the handlers created
        // here.
        mainHandler = new ListMainHandler(this);

        remoteHandler = new ListRemoteHandler(this);
    }

    // exit dialog
    public final void showExitDialog()
    {
        // The prompt is built from three strings, with the app name between the two parts of the
        // exit question.
        dialog.show(new StringBuilder(getText(R.string.if_exit_1).toString())
                        .append(getText(R.string.app_name).toString()).append(getText(R.string.if_exit_2).toString())
                        .toString(), getText(R.string.yes).toString(), getText(R.string.no).toString());
        dialog.setPositiveListener(new ExitConfirmListener(this));
        dialog.setNegativeListener(new ExitCancelListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        // The window flag is read by reflection, so a platform without FLAG_NEEDS_MENU_KEY throws
        // NoSuchFieldException here instead of failing to compile.
        try
        {
            Class paramsClass = WindowManager.LayoutParams.class;
            Field field = paramsClass.getField("FLAG_NEEDS_MENU_KEY");
            int needMenuKey = field.getInt(null);
            getWindow().addFlags(needMenuKey);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }

        titleBar = (HMTitle) findViewById(R.id.rl_list_title);

        changeListButton = (ImageButton) findViewById(R.id.changelist);

        addDeviceButton = (ImageButton) findViewById(R.id.adddevice);

        searchInput = (HMInput) findViewById(R.id.keyvalue);
        
        findButton = (ImageButton) findViewById(R.id.find);
        
        deviceList = (PullToRefreshExpandableListView) findViewById(R.id.list);
        
        searchInput.initInput();
        
        deviceList.setOnRefreshListener(new PullRefreshListener(ListActivity.this));
        
        deviceList.setOnPullEventListener(new PullEventListener(this));
        
        findButton.setOnClickListener(new FindClickListener(this));
        
        changeListButton.setOnClickListener(new ChangeListClickListener(ListActivity.this));
        
        addDeviceButton.setOnClickListener(new AddDeviceClickListener(ListActivity.this));
        
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        slidingMenu.setFadeDegree(0.35f);
        // The menu takes half the screen width, so a 1080-pixel-wide display gives a 540-pixel
        // menu.
        slidingMenu.setBehindWidth(metrics.widthPixels * 50 / 100);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMode(0);
        slidingMenu.setMenu(R.layout.slidingmenu_menu);
        // The menu fragment gets the sliding menu so it can control it.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_menu, new com.syrovan.menu.MenuFragment(slidingMenu)).commit();

        dialog = new ConfirmDialog(ListActivity.this);
        titleBar.init();
        // A root id of 0 means there is no tree. The activity then stays with an empty list and
        // keeps the default accessMode.
        rootNodeId = DeviceEngine.getInstance().getRootNodeId();
        if (rootNodeId==0)
        {
            Log.e("see1000","No tree data found, exit.");
        }
        else
        {
            loadNode(rootNodeId);
            EngineUtil.initOnDeviceList(this);
            accessMode = DeviceEngine.getInstance().getData().networkMode;
        }

    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        titleBar.release();
        dialog.dismiss();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With the menu open, Back only closes it and does not navigate.
            if (slidingMenu.isMenuShowing())
            {
                slidingMenu.showContent();
            }
            else
            {
                // For example, backStack [5, 9] reloads node 9 and leaves [5]. The exit prompt
                // appears only once the stack is empty.
                if (backStack.size() > 0)
                {
                    int index = backStack.size() - 1;
                    int nodeId = (Integer) backStack.get(index);
                    backStack.remove(index);
                    loadNode(nodeId);
                    return true;
                }
                showExitDialog();
            }
        }
        return false;
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Without the "refresh_device_list" extra, a new intent changes nothing.
        Boolean refreshDeviceList = intent.getBooleanExtra("refresh_device_list", false);
        if (refreshDeviceList)
        {
            // onlineNodes is cleared before the reload because refreshItemStatus appends to it on
            // each pass.
            DeviceEngine.getInstance().getData().onlineNodes.clear();
            DeviceEngine.getInstance().reloadTree();
        }
    }
    

    /**
     * 展示设置界面
     */
    public final void showSettings(){
       new SettingsDialog(this).show();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        slidingMenu.showContent();
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("ListActivity", "onResume");
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, including a return from PlayActivity, so the title bar is refreshed
        // each time the list becomes visible.
        titleBar.refresh();
    }
}

/*
 * Keeps named resources (hybrid packages, plugins and configs) on a chosen version and checks a
 * server for newer ones. init registers a resource in HJKitResourceManager and resolves its
 * version by weighing the version bundled in assets against the downloaded one recorded in
 * preferences, writing the choice back. getLoadResourceModel then reads that stored version and
 * builds a model through the handler for the resource's type. checkUpdate sends one request per
 * type and passes the results to the same handlers, finding each resource by the name the server
 * returns. mLoadResourceCallback links a loadResource call to a later forced-update result.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.concurrent.AsyncJob;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitConfigResourceHandler;
import com.quavivik.doraemon.logic.HJKitHybridResourceHandler;
import com.quavivik.doraemon.logic.HJKitPluginResourceHandler;
import com.quavivik.doraemon.logic.HJKitResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.api.APICallback;
import com.quavivik.framework.preference.PreferenceHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理SDK。
 */
public class DoraemonSDK implements IDoraemon {

	/**
	 * Field of the config response JSON whose value unWrapper passes on to the config handler.
	 */
	private static final String DATA_KEY = "data";

	/**
	 * Holds one callback at a time. Each loadResource call replaces it, and the hybrid update-check
	 * response clears it.
	 */
	private LoadResourceCallback mLoadResourceCallback;

	private OnDoraemonStateListener mOnDoraemonStateListener;

	/**
	 * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
	 * instance.
	 */
	private static volatile DoraemonSDK sInstance;

	/**
	 * Set to true in registerResource right after checkUpdate is called; nothing sets it back.
	 */
	private boolean isRegisterSuccess;

	public static final String DORAEMON = "doraemon";

	public static final String DATA_PREFIX = "data:/";
	public static final String ASSET_PREFIX = "asset://";

	public static final String HISTORY = "history";
	public static final String PREFERENCE_CURRENT_VERSION_PREFIX = "current_doraemon_";
	private static final String NOT_EXIST_TAG = "-1";

	/**
	 * Default for the history preferences read in getVersionHistoryList; an empty result means
	 * there is no history of that kind.
	 */
	public static final String NULL_STRING = "";

	/**
	 * TYPE_ASSET and TYPE_DATA are the values stored under the current-version-type key, marking
	 * whether the bundled assets version or a downloaded one is in use.
	 */
	public static final String TYPE_ASSET = "asset";

	public static final String TYPE_DATA = "data";

	private DoraemonSDK() {
	}

	public static DoraemonSDK getInstance() {
		if (null == sInstance) {
			synchronized (DoraemonSDK.class) {
				if (null == sInstance) {
					sInstance = new DoraemonSDK();
				}
			}
		}

		return sInstance;
	}

	public boolean isRegisterSuccess() {
		return isRegisterSuccess;
	}

	@Deprecated
	@Override
	public void registerResource(final Context context, final HJKitResource resource) {
		// The resource is registered synchronously; version resolution runs in the background, and
		// the update check starts only after it.
		HJKitResourceManager.put(resource.getOriginalName(), resource);
		AsyncJob task = new AsyncJob(null) {
			@Override
			protected Object doInBackground(Object param) {
				initLoadVersion(context, resource);
				return null;
			}

			@Override
			protected void onPostExecute(Object param) {
				// Reads the version that initLoadVersion just stored; checkUpdate then resolves it
				// once more through init.
				String version = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(resource), "0");
				resource.setVersion(version);
				checkUpdate(context, resource);
				isRegisterSuccess = true;
			}
		};

		AsyncExecutor.execute(task);
	}

	/*
	 * 初始化，获取assets中的和data中的缓存的最新的版本
	 *
	 * @param hjKitResource 资源信息
	 * @return 确定使用的版本
	 */
	private static String initLoadVersion(Context context, HJKitResource hjKitResource) {
		// Bundled version (empty for config resources or when version.txt yields null), stored
		// data version defaulting to "0", and the type chosen last time.
		String assetVersion = getDefaultVersion(context, hjKitResource);
		String dataVersion = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
		String lastUsedType = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");

		Logger.info("assetVersion:" + assetVersion + ",currentVersion:" + dataVersion);

		String versionToUse;

		// Once the assets version has been chosen, it is read again from assets on every call, so
		// whatever version the current assets carry is used without any data check.
		if (TextUtils.equals(TYPE_ASSET, lastUsedType)) {
			// 记录上次使用asset文件夹中的版本，这次还用asset文件夹中的
			versionToUse = assetVersion;
			// 记住这次使用asset文件夹下资源文件类型
			saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
		} else {
			versionToUse = handleDataVersion(context, hjKitResource, assetVersion, dataVersion);
		}

		return versionToUse;
	}

	/**
	 * Chooses between the bundled and the downloaded version when assets were not chosen last
	 * time; every branch stores its choice through saveCurrentVersion2Preference.
	 */
	private static String handleDataVersion(Context context, HJKitResource hjKitResource, String assetVersion, String currentVersion) {
		String versionToUse;// 首先看data文件夹中曾使用过官方包还是更新包。通过history判断
		// The caller's "0" default is not empty, so for a never-stored version the existence of
		// the data directory decides.
		boolean currentVersionDirIsExist = isCurrentVersionExistInData(context, hjKitResource, currentVersion);
		boolean defaultExistInHistory;

		// Index 0 is always the assets history entry and index 1 the data entry; both are present
		// even when their preferences are empty.
		ArrayList<VersionEntry> versionNameList = getVersionHistoryList(hjKitResource);

		if (!TextUtils.isEmpty(currentVersion) && currentVersionDirIsExist) {
			// 如果存在versionNameList中第一个版本为空，说明上次使用的版本为更新包
			if (TextUtils.isEmpty(versionNameList.get(0).type)) {
				// 上次使用更新包
				if (compareVersion(assetVersion, currentVersion) <= 0) {
					// Example: assets "1.2" against stored "1.10" compares as -1, so the
					// downloaded 1.10 is kept; assets "2.0" against "1.10" gives 1 and switches to
					// assets.
					versionToUse = saveCurrentVersion2Preference(hjKitResource, currentVersion, TYPE_DATA);
				} else {
					versionToUse = saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
				}
			} else {
				// 上次使用的为官方包

				// 判断这次的asset版本是不是在history中
				defaultExistInHistory = checkDefaultInHistory(assetVersion, versionNameList);
				// An assets version equal to either history entry was already seen, so the
				// downloaded version stays; an unseen bundled version replaces it.
				if (defaultExistInHistory) {
					versionToUse = saveCurrentVersion2Preference(hjKitResource, currentVersion, TYPE_DATA);
				} else {
					// 这次使用官方包
					versionToUse = saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
				}
			}
		} else {
			// 更新包目录不存在，说明更新包没有下载成功，还用官方最新版本
			versionToUse = saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
		}
		return versionToUse;
	}

	/**
	 * Compares dot-separated parts left to right. Missing parts count as "0", and each pair is
	 * compared as longs, or with String.compareTo when either does not parse. Thus "2" equals
	 * "2.0", "1.9" is below "1.10", and an empty version is below any non-empty one. The first
	 * non-zero part result is returned, so only its sign is meaningful.
	 */
	private static int compareVersion(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			String a = i < firstParts.length ? firstParts[i].trim() : "0";
			String b = i < secondParts.length ? secondParts[i].trim() : "0";
			int result;
			try {
				result = Long.valueOf(Long.parseLong(a)).compareTo(Long.parseLong(b));
			} catch (NumberFormatException e) {
				result = a.compareTo(b);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static void saveDefault2History(HJKitResource hjKitResource, String defaultResourceVersion) {
		String defaultKey = PathUtil.getPreferenceKeyOfAssetFolderHistory(hjKitResource);
		PreferenceHelper.putString(defaultKey, defaultResourceVersion);
	}

	@NonNull
	private static ArrayList<VersionEntry> getVersionHistoryList(HJKitResource hjKitResource) {
		// 取出asset和data下的版本记录
		String assetFolderHistory = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfAssetFolderHistory(hjKitResource), NULL_STRING);
		String dataFolderHistory = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(hjKitResource), NULL_STRING);

		ArrayList<VersionEntry> list = new ArrayList<VersionEntry>();
		VersionEntry assetVersionEntry = new VersionEntry();
		VersionEntry dataVersionEntry = new VersionEntry();

		// 如果asset下历史为空,说明上次使用更新包
		if (!TextUtils.isEmpty(assetFolderHistory)) {
			assetVersionEntry.type = TYPE_ASSET;
			assetVersionEntry.version = assetFolderHistory;
		}

		if (!TextUtils.isEmpty(dataFolderHistory)) {
			dataVersionEntry.type = TYPE_DATA;
			dataVersionEntry.version = dataFolderHistory;
		}

		list.add(assetVersionEntry);
		list.add(dataVersionEntry);
		return list;
	}

	/**
	 * An entry whose preference was empty has a null version, so an empty assets version never
	 * matches it.
	 */
	private static boolean checkDefaultInHistory(String assetVersion, ArrayList<VersionEntry> list) {
		boolean defaultExistInHistory = false;
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals(assetVersion, list.get(i).version)) {
				defaultExistInHistory = true;
				break;
			}
		}
		return defaultExistInHistory;
	}

	/**
	 * An empty version leaves the stored version untouched but still records the type and is
	 * returned as is, so init can set an empty version while preferences keep the previous one,
	 * which getLoadResourceModel later reads.
	 */
	private static String saveCurrentVersion2Preference(HJKitResource hjKitResource, String currentVersion, String type) {
		if (!TextUtils.isEmpty(currentVersion)) {
			PreferenceHelper.putString(PathUtil.getCurrentPreferenceKey(hjKitResource), currentVersion);
		}

		PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), type);
		return currentVersion;
	}

	private static boolean isCurrentVersionExistInData(Context context, HJKitResource resource, String currentVersion) {
		// The result of getOfflineFilePath is joined to the type name without a separator, so it
		// has to end with one; the rest is <type>/<lowercase name>/<version>.
		String path = DoraemonConstants.getOfflineFilePath(context) + resource.getHJKitResourceType().getName() + File.separator + resource
				.getLowerCaseName() + File.separator + currentVersion;
		return new File(path).exists();
	}

	private static String getDefaultVersion(Context context, HJKitResource hjKitResource) {
		String resourceVersion = getDefaultResourceVersion(context, hjKitResource);
		if (resourceVersion == null) {
			return "";
		} else {
			return resourceVersion;
		}
	}

	public static String getDefaultResourceVersion(Context context, HJKitResource hjKitResource) {
		// Config resources have no bundled version and get an empty string, as do null arguments;
		// other types read doraemon/<type>/<folder>/version.txt from assets.
		if (context == null || hjKitResource == null || hjKitResource.getHJKitResourceType() == HJKitResourceType.CONFIG) {
			return "";
		}

		String path = DORAEMON + File.separator + hjKitResource.getHJKitResourceType().getName() + File.separator + hjKitResource.getFolderName() + File.separator
				+ "version.txt";

		return AssetUtils.getStringFromAssets(context, path);
	}

	/**
	 * 注册多个资源
	 *
	 * @param context  Context
	 * @param hjKitRes HJKitRes
	 */
	@Deprecated
	@Override
	public void registerResources(Context context, List<HJKitResource> hjKitRes) {
		// Each resource gets its own background registration and update check.
		for (HJKitResource hjKitResource : hjKitRes) {
			registerResource(context, hjKitResource);
		}
	}

	/**
	 * 加载资源，结果通过回调返回
	 */
	@Override
	public void loadResource(final Context context, HJKitResource hjKitResource, final DoraemonCallback doraemonCallback) {
		// Adapts DoraemonCallback to LoadResourceCallback, so the same caller also receives any
		// forced-update model.
		loadResource(context, hjKitResource, new LoadResourceCallback() {
			@Override
			public <D extends BaseAssembledResourceModel> void onPreparedFinished(D assembledResourceModel) {
				doraemonCallback.onPreparedFinished(assembledResourceModel);
			}
		});
	}

	/**
	 * 加载资源，结果通过回调返回；有网络时检查更新
	 *
	 * @param context  Context
	 * @param hjKitRes HJKitResource
	 */
	@Deprecated
	public void loadResource(final Context context, HJKitResource hjKitRes, final LoadResourceCallback callback) {
		// The callback is stored first so that a forced-update response from the check below can
		// reach it. It is called here synchronously with the local model and may be called again
		// with a must-online model. Without a network it stays set until clear() or the next
		// loadResource.
		this.mLoadResourceCallback = callback;
		final HJKitResource embedHjKitRes = init(context, hjKitRes);
		if (null != mLoadResourceCallback) {
			this.mLoadResourceCallback.onPreparedFinished(getLoadResourceModel(context, embedHjKitRes));
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			checkUpdate(context, embedHjKitRes);
		}
	}

	@Override
	public BaseAssembledResourceModel loadResource(Context context, HJKitResource hjKitResource) {
		// Resolves and stores the version, then builds the model, with no update check and no
		// callback.
		hjKitResource = init(context, hjKitResource);
		return getLoadResourceModel(context, hjKitResource);
	}

	@Override
	public void sync(final Context context, final List<HJKitResource> hjKitRes) {
		// The first runnable resolves each resource's version, and the second starts one update
		// check for the whole list, which does not itself run init.
		AsyncExecutor.runAsync(new Runnable() {
			@Override
			public void run() {
				for (HJKitResource hjKitResource : hjKitRes) {
					init(context, hjKitResource);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				checkUpdate(context, hjKitRes);
			}
		});
	}

	/**
	 * 初始化资源信息
	 *
	 * @param hjKitResource 资源信息
	 * @return HJKitResource
	 */
	private HJKitResource init(Context context, HJKitResource hjKitResource) {
		// Only the first instance registered under a name is kept. A later object with the same
		// name still gets its version set and is returned, but update results are applied to the
		// registered one.
		if (null == HJKitResourceManager.get(hjKitResource.getOriginalName())) {
			HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);
		}
		String version = initLoadVersion(context, hjKitResource);
		hjKitResource.setVersion(version);
		return hjKitResource;
	}

	/**
	 * 根据资源获取组装体
	 *
	 * @param context Context
	 * @return 根据资源获取对应的组装体
	 */
	private static <T extends HJKitResource> BaseAssembledResourceModel getLoadResourceModel(Context context, T hjKitRes) {
		// 获取当前版本（如果版本不存在则返回0）
		String currentVersion = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(hjKitRes), "0");
		// Overwrites the version set by init with the stored one; the two differ when init
		// resolved an empty version.
		hjKitRes.setVersion(currentVersion);

		Logger.info("Doraemon: getCurrentResourceVersion:" + currentVersion);

		BaseAssembledResourceModel mAssembledResourceModel = null;

		// A resource type with no case here leaves the result null, and a null type makes the enum
		// switch throw NullPointerException.
		switch (hjKitRes.getHJKitResourceType()) {
		case HYBRID:
			HJKitHybridResourceHandler hjKitHybridResourceHandler = new HJKitHybridResourceHandler();
			mAssembledResourceModel = hjKitHybridResourceHandler.generateAssembledResource(context, hjKitRes);

			break;
		case CONFIG:
			HJKitConfigResourceHandler hjKitConfigResourceHandler = new HJKitConfigResourceHandler();
			mAssembledResourceModel = hjKitConfigResourceHandler.generateAssembledResource(context, hjKitRes);
			break;
		case PLUGIN:
			HJKitPluginResourceHandler hjKitPluginResourceHandler = new HJKitPluginResourceHandler();
			mAssembledResourceModel = hjKitPluginResourceHandler.generateAssembledResource(context, hjKitRes);
			break;
		}

		return mAssembledResourceModel;
	}

	/**
	 * 根据原始名称获取资源信息
	 *
	 * @param originalName 原始名称。如：config.json
	 * @return 资源信息
	 */
	public HJKitResource getHjKitResource(String originalName) {
		return HJKitResourceManager.get(originalName);
	}

	/**
	 * 检查每个资源的更新情况
	 *
	 * @param context     Context
	 * @param hjKitResource hjKitResource
	 */
	public void checkUpdate(Context context, HJKitResource hjKitResource) {
		// Logs the version held before init resolves it again.
		Logger.info("check update :" + hjKitResource.getOriginalName() + "version:" + hjKitResource.getVersion());
		hjKitResource = init(context, hjKitResource);
		ArrayList<HJKitResource> hjKitRes = new ArrayList<HJKitResource>();
		hjKitRes.add(hjKitResource);
		checkUpdate(context, hjKitRes);
	}

	/**
	 * 判断每个资源是否有更新
	 *
	 * @param context   Content
	 * @param hjKitRes HJKitRes
	 */
	public void checkUpdate(final Context context, final List<HJKitResource> hjKitRes) {
		Logger.info("Doraemon: check update start");
		// Three requests go out for the same list, one per resource type. Only the hybrid response,
		// which can carry a forced update, clears mLoadResourceCallback.
		DoraemonAPI.checkUpdateHybrid(context, hjKitRes, "", new APICallback<CheckUpdatesModelResult>() {
			@Override
			public void onSuccess(CheckUpdatesModelResult data, int response) {
				Logger.info("Doraemon: check update result success.");
				handleCheckUpdateSuccessResult(context, data);
				// Cleared after handling, so a forced-update model reaches the callback before the
				// reference is dropped.
				mLoadResourceCallback = null;
			}

			@Override
			public void onFailure(CheckUpdatesModelResult data, int code) {
				Logger.error("Doraemon: check update result fail, error message:" + data.getMessage() + ",code:" + code);
				mLoadResourceCallback = null;
			}
		});
		DoraemonAPI.checkUpdatePlugin(context, hjKitRes, "", new APICallback<CheckUpdatesModelResult>() {
			@Override
			public void onSuccess(CheckUpdatesModelResult data, int code) {
				Logger.info("Doraemon: check update result success.");
				handleCheckUpdateSuccessResult(context, data);
			}

			@Override
			public void onFailure(CheckUpdatesModelResult data, int code) {
				Logger.error("Doraemon: check update result fail, error message:" + data.getMessage() + ",code:" + code);
			}
		});
		DoraemonAPI.checkUpdateConfig(context, hjKitRes, "", new APICallback<String>() {
			@Override
			public void onSuccess(String data, int code) {
				Logger.info("Doraemon: check update config result success.");
				// The single config response is passed to the config handler once for each
				// resource in the list.
				for (HJKitResource hjKitResource : hjKitRes) {
					handleCheckConfigUpdateSuccessResult(context, hjKitResource, data);
				}
			}

			@Override
			public void onFailure(String data, int code) {
				Logger.error("Doraemon: check update config result fail, error message:" + data + ",code:" + code);
			}
		});
	}

	/**
	 * Only the value under DATA_KEY reaches the handler: {"data":"abc"} passes "abc", and a
	 * missing key or unparsable text passes an empty string.
	 */
	private void handleCheckConfigUpdateSuccessResult(Context context, HJKitResource hjKitResource, String data) {
		if (!TextUtils.isEmpty(data)) {
			data = unWrapper(data);
			HJKitConfigResourceHandler hjKitConfigResourceHandler = new HJKitConfigResourceHandler();
			hjKitConfigResourceHandler.onHandleResource(context, hjKitResource, data);
		} else {
			Logger.error("Doraemon: check update result is null");
		}
	}

	@Deprecated
	private void handleCheckConfigUpdateSuccessResult(Context context, String data) {
		// Uses whatever is registered as config.json, which is null if nothing was.
		handleCheckConfigUpdateSuccessResult(context, HJKitResourceManager.get("config.json"), data);
	}

	private String unWrapper(String src) {
		String result = "";
		try {
			result = new JSONObject(src).optString(DATA_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private void handleCheckUpdateSuccessResult(Context context, CheckUpdatesModelResult checkUpdatesModelResult) {
		if (null != checkUpdatesModelResult && null != checkUpdatesModelResult.getHJResourceUpdateModels()) {
			// Entries whose name is not registered, or whose resource has no type, are skipped;
			// uploadBIOnCheckUpdateSuccess applies the same check.
			for (int j = 0; j < checkUpdatesModelResult.getHJResourceUpdateModels().size(); j++) {
				HJResourceUpdateModel hjResourceUpdateModel = checkUpdatesModelResult.getHJResourceUpdateModels().get(j);
				HJKitResource hjKitResource = HJKitResourceManager.get(hjResourceUpdateModel.getName());
				uploadBIOnCheckUpdateSuccess(context, hjResourceUpdateModel, hjKitResource);
				if (null != hjKitResource && null != hjKitResource.getHJKitResourceType()) {
					switch (hjKitResource.getHJKitResourceType()) {
					case HYBRID:
						boolean isForceUpdate = hjResourceUpdateModel.isForce();
						String onlineUrl = hjResourceUpdateModel.getBaseOnlineUrl();
						// A forced update delivers a must-online model carrying the server URL to
						// any pending load callback and reports FORCE_UPDATE_NEEDED with that URL
						// under force_update_url; the update goes to the hybrid handler either
						// way.
						if (isForceUpdate) {
							HJKitHybridAssembledResourceModel hjKitHybridAssembledResourceModel = new HJKitHybridAssembledResourceModel();
							hjKitHybridAssembledResourceModel.setMustOnline(true);
							hjKitHybridAssembledResourceModel.setBaseOnlineUrl(onlineUrl);
							if (null != mLoadResourceCallback) {
								mLoadResourceCallback.onPreparedFinished(hjKitHybridAssembledResourceModel);
							}
							HashMap<String, Object> info = new HashMap<String, Object>();
							info.put("force_update_url", onlineUrl);
							DoraemonStatusHelper.getInstance().onStateChanged(hjKitResource, DoraemonStatus.FORCE_UPDATE_NEEDED, info);
						}
						HJKitHybridResourceHandler hjKitHybridResourceHandler = new HJKitHybridResourceHandler();
						hjKitHybridResourceHandler.onHandleResource(context, hjKitResource, hjResourceUpdateModel);
						break;
					case CONFIG:
						// Config updates are applied only from the string response of
						// checkUpdateConfig.
						break;
					case PLUGIN:
						HJKitPluginResourceHandler hjKitPluginResourceHandler = new HJKitPluginResourceHandler();
						hjKitPluginResourceHandler.onHandleResource(context, hjKitResource, hjResourceUpdateModel);
						break;
					}
				}
			}
		} else {
			Logger.error("Doraemon: check update result is null");
		}
	}

	private void uploadBIOnCheckUpdateSuccess(Context context, HJResourceUpdateModel hjResourceUpdateModel, HJKitResource hjKitResource) {
		// 服务端返回的资源可能未在本地注册
		if (null == hjKitResource || null == hjKitResource.getHJKitResourceType()) {
			return;
		}
		String eventName = "";
		switch (hjKitResource.getHJKitResourceType()) {
		case HYBRID:
			eventName = "Bi_offlinepackage_haveUpdate";
			break;
		case CONFIG:
			eventName = "Bi_config_haveUpdate";
			break;
		case PLUGIN:
			eventName = "Bi_plugin_haveUpdate";
			break;
		}

		// eventName stays empty only for a type with no case above, and then nothing is uploaded.
		if (!TextUtils.isEmpty(eventName)) {
			BIUtil.upload(context, eventName, hjResourceUpdateModel);
		}
	}

	/**
	 * 清除加载回调
	 */
	public void clear() {
		// Drops the pending callback, so a later forced-update result is not delivered to it.
		this.mLoadResourceCallback = null;
	}

	/**
	 * Receives models from loadResource: first the local one, then, after a forced hybrid update,
	 * one marked must-online with the server URL.
	 */
	public interface LoadResourceCallback {

		<D extends BaseAssembledResourceModel> void onPreparedFinished(D assembledResourceModel);
	}

	@Deprecated
	public interface OnDoraemonStateListener {

		void onStateChanged(HJKitResource hjKitRes, int state);

		void forceUpdateOnlineUrl(String url);
	}

	@Deprecated
	public OnDoraemonStateListener getOnDoraemonStateListener() {
		return mOnDoraemonStateListener;
	}

	@Deprecated
	public void setOnDoraemonStateListener(OnDoraemonStateListener onDoraemonStateListener) {
		this.mOnDoraemonStateListener = onDoraemonStateListener;
	}

	/**
	 * History entry built by getVersionHistoryList; both fields stay null when the matching
	 * preference is empty.
	 */
	private static class VersionEntry {
		String type;
		String version;
	}

}

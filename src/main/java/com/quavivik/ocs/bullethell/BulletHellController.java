package com.quavivik.ocs.bullethell;

import com.quavivik.ocs.bullethell.model.DanmakuData;

import java.util.List;

/**
 * 弹幕视图可实现的接口
 */
public interface BulletHellController {
    // 由 DanmakuSurfaceView 提供实现
    void b();

    /**
     * 设置弹幕凭证
     * @param userSign
     * @param tenantId
     * @param barrageId
     */
    void setCredentials(String userSign,String tenantId,long barrageId);

    /**
     * 异步加载弹幕
     */
    void loadBarrages();

    /**
     * 开始播放弹幕
     */
    void a();

    /**
     * 暂停播放
     */
    void d();

    /**
     * seek到指定时间
     *
     * @param time
     */
    void a(Long time);

    // 由 DanmakuSurfaceView 提供实现
    void c();

    /**
     * 清空资源,释放弹幕的资源
     */
    void h();

    /**
     * 暂停后,继续播放弹幕
     */
    void f();

    // 由 DanmakuSurfaceView 提供实现
    void e();

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    void setSpeed(float speed);

    /**
     * 设置透明度
     *
     * @param alpha
     */
    void setAlpha(int alpha);

    /**
     * 动态添加一条弹幕
     *
     * @param danmakuData
     */
    void addBarrage(DanmakuData danmakuData);

    /**
     * 动态添加一组弹幕
     *
     * @param danmakuData
     */
    void addBarrages(List<DanmakuData> danmakuData);

}

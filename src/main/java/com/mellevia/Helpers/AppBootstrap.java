/*
 * Groups static start-up helpers for the app's libraries. They build a Fresco drawee hierarchy
 * with a progress bar, placeholder and failure image, and register fastjson deserializers for two
 * response types with a UTC default time zone. They also configure the Fresco image pipeline and
 * install an EventBus default instance built from a generated subscriber index.
 * registerSubscriber, unregisterSubscriber and BusEvent.post all go through EventBus.getDefault.
 * initEventBus must therefore run before any of them, because installDefaultEventBus throws once a
 * default bus already exists.
 */
package com.mellevia.Helpers;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.api.response.StatusCodes;
import cc.bridenex.community.api.response.UserStatus;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import com.alibaba.fastjson.parser.ParserConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public abstract class AppBootstrap {


    /**
     * A null scale type falls back to CENTER_CROP, and the chosen type is used for both the loaded
     * image and the failure image.
     */
    public static GenericDraweeHierarchy buildHierarchy(Resources resources, ScalingUtils.ScaleType aScaleType) {
        ScalingUtils.ScaleType scaleType = aScaleType;
        if (scaleType == null) {
            scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        }
        ProgressBarDrawable progressBarImage = new ProgressBarDrawable();
        progressBarImage.setPadding(0);
        progressBarImage.setBarWidth(5);
        // Hiding at zero keeps the bar invisible until the download reports some progress.
        progressBarImage.setHideWhenZero(true);
        progressBarImage.setColor(0xFFF6EB1B);


        return  new GenericDraweeHierarchyBuilder(resources)
                .setProgressBarImage(progressBarImage)
                .setFailureImage(ResourcesCompat.getDrawable(resources, R.mipmap.img_item_fail, null), scaleType)
                .setPlaceholderImage(ResourcesCompat.getDrawable(resources, R.drawable.progress_color, null))
                .setActualImageScaleType(scaleType)
                .setFadeDuration(200)
                .build();
    }

    public static void registerConverters() {
        ParserConfig.global.putDeserializer(StatusCodes.class, new StatusCodesConverter());
        ParserConfig.global.putDeserializer(UserStatus.class, new UserStatusConverter());
        // fastjson then parses and formats dates in UTC instead of the device's time zone.
        com.alibaba.fastjson.JSON.defaultTimeZone = TimeZone.getTimeZone("UTC");
    }

    public static void initFresco(Context context) {
        Set<RequestListener> listeners = new HashSet<>();
        // The logging listener is attached to every request made through the pipeline configured
        // below.
        listeners.add(new RequestLoggingListener());

        Fresco.initialize(
                context,
                ImagePipelineConfig.newBuilder(context)
                        .setDownsampleEnabled(true)
                        .setRequestListeners(listeners)
                        // Fresco's native libraries cannot load here: Java memory chunks and transcoder.
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                        .experiment().setNativeCodeDisabled(true)
                        .build(), null, false);
    }

    public static void initEventBus() {
        EventBusBuilder eventBus = EventBus.builder();
        // The generated index lets EventBus find subscriber methods at register time without
        // scanning classes by reflection.
        eventBus.addIndex(new app.events.EventBusIndex());
        eventBus.installDefaultEventBus();
    }

    public static void registerSubscriber(final Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregisterSubscriber(final Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Subclasses post themselves to the default bus, so subscribers receive the event by its
     * concrete class.
     */
    public static class BusEvent {
        public void post() {
            EventBus.getDefault().post(this);
        }
    }

}

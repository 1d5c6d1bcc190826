// Plain stand-in for the ShareSDK type cn.sharesdk.framework.Platform (a share target), which no
// registry serves here. Sharing goes through Android's chooser, so no platform object is made.
package cn.sharesdk.framework;

public abstract class Platform {
}

package app.client.core.support;

/**
 * 图片选择器的图片引擎。选择器经由系统相册选图，缩略图由系统绘制，引擎无需加载任何图片
 */
public class ImageEngine implements com.luck.picture.lib.engine.ImageEngine {
}

/*
 * Loads image files into size-limited bitmaps and writes JPEG copies. The decoding methods work in
 * two passes: a bounds-only decode reads the size, an integer inSampleSize is derived from a
 * target length, then a second decode and a Matrix in Bitmap.createBitmap bring the result to that
 * target. orientationImage also applies EXIF rotation. compressPictures builds on
 * getCompressBitmap and saves at quality COMPRESSIBILITY, while compressImage shrinks an in-memory
 * bitmap by lowering JPEG quality.
 */
package com.melnoro.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

	private static BitmapUtil mInstance = null;
	/**
	 * These are size presets for callers. They are instance fields assigned in the private
	 * constructor, so callers read them through getInstance().
	 */
	public final int LOCAL_HEAD_PORTRAIT;
	public final int UPLOAD_HEAD_PORTRAIT;
	public final int IMAGE_BREVIARY; //50
	public final int IMAGE_X128; //128
	
	/**
	 * JPEG quality (0–100) used by both compressPictures overloads.
	 */
	private final int COMPRESSIBILITY;
	
	private BitmapUtil(){
		LOCAL_HEAD_PORTRAIT = 50;
		UPLOAD_HEAD_PORTRAIT = 300;
		IMAGE_BREVIARY = 50;
		IMAGE_X128 = 128;
		COMPRESSIBILITY = 80;
	}
	
	public static BitmapUtil getInstance(){
		if(mInstance == null){
			synchronized (BitmapUtil.class) {
				if (mInstance == null) {
					mInstance = new BitmapUtil();
				}
			}
		}
		return mInstance;
	}
	/**
	 * 返回缩略图
	 * @param path
	 * @param width  
	 * @param height 
	 * @return
	 */
	public Bitmap getThumbBitmap(final String path , int width, int height){
		// The smaller of the two rounded ratios becomes the sample size, so neither side falls far
		// below the requested box. For example, 4000x3000 into 200x300 gives ratios 10 and 20, so
		// it asks for sample 10.
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		
		options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inTempStorage = new byte[16*1024];
        File file = new File(path);
        FileInputStream fs =null;
        Bitmap bitmap = null;
		try {
			fs = new FileInputStream(file);
			
			// With inJustDecodeBounds set, this decode only fills outWidth and outHeight. The
			// recycle block frees a bitmap only if one comes back.
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
			if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
			int sampleSize = 1;
			// An image already within both limits keeps sample 1 and is decoded at full size.
			if(options.outHeight > height || options.outWidth > width){
				final int heightRatio = Math.round((float) options.outHeight / (float) height);
				final int widthRatio = Math.round((float) options.outWidth / (float) width);
				sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}
			options.inSampleSize = sampleSize;

			// The first decode consumed the stream, so the file is reopened before the pixel
			// decode.
			fs.close();
			fs = new FileInputStream(file);
			options.inJustDecodeBounds = false;
			bitmap =BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
		} catch (FileNotFoundException e) {
			bitmap = null;
		} catch (IOException e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}finally{
			if (null != fs) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * 图片压缩
	 * 
	 * @param image
	 * @param desSizekb
	 */
	public Bitmap compressImage(final Bitmap image, final int desSizekb) {

		// The first attempt is a quality-100 JPEG. If that encoding fails, the original bitmap is
		// returned unchanged.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(image.compress(Bitmap.CompressFormat.JPEG, 100, baos)){// quality
			// Quality drops by 10 per pass until the JPEG fits desSizekb or quality 0 is reached;
			// sizes are integer KB, so 1.9 KB counts as 1.
			for (int i = 100; baos.toByteArray().length / 1024 > desSizekb && i > 0;) {// 循环判断如果压缩后图片是否大于desSizekb,大于继续压缩
				baos.reset();// 重置baos即清空baos
				i -= 10;
				// If a lower-quality encode fails, whatever bytes baos holds after the reset are
				// decoded and returned at once.
				if(!image.compress(Bitmap.CompressFormat.JPEG, i, baos)){// 这里压缩i%，把压缩后的数据存放到baos中
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
					Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
					return bitmap;
				}
			}
		}else{
			return image;
		}
		// The result is a new Bitmap decoded from the last JPEG bytes, and image is not recycled
		// here. For example, 300 KB at quality 100 with desSizekb 100 is re-encoded at 90, 80 and
		// so on until it is 100 whole KB or less.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;

	}
	
	/**
	 * 读取图片并按最长边缩放到不超过 width
	 * @param path
	 * @param width
	 * @return
	 */
	public Bitmap getCompressBitmap(final String path , int width){
		// Scales the image so its longer side is at most width, never enlarging it. The longer
		// side divided by width (as an integer) becomes inSampleSize when it is at least 1. The
		// matrix then scales by width over the decoded longer side. For example, 4000x3000 with
		// width 1500 gives sample 2, a 2000x1500 decode, scale 0.75 and a 1500x1125 result.
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		
		options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inTempStorage = new byte[16*1024];
        File file = new File(path);
        FileInputStream fs =null;
        Bitmap bitmap = null;
		try {
			fs = new FileInputStream(file);
			
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
			Matrix matrix = new Matrix();

			int widthFina,heightFina;
			//宽大于高
			if(options.outWidth > options.outHeight){
				widthFina      = options.outWidth;
				heightFina     = options.outHeight;

				int sample = widthFina / width;
				options.inJustDecodeBounds = false;
                if (sample >= 1) {
                    options.inSampleSize = sample;
                }
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                widthFina      = bitmap.getWidth();
    			heightFina     = bitmap.getHeight();
                
                float scaleF = widthFina > heightFina ? (float)width/(float)widthFina : (float)width/(float)heightFina;
				// A scaleF above 1 means the decoded image is already shorter than width, so it
				// keeps its size instead of being enlarged.
				if (scaleF > 1) {
					matrix.postScale(1, 1);
				} else {
					matrix.postScale(scaleF, scaleF);
				}
			}else{
				widthFina      = options.outWidth;
				heightFina     = options.outHeight;
				int sample =  heightFina / width;
				options.inJustDecodeBounds = false;
                if (sample >= 1) {
                    options.inSampleSize = sample;
                }
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                widthFina      = bitmap.getWidth();
    			heightFina     = bitmap.getHeight();
    			float scaleF = widthFina > heightFina ? (float)width/(float)widthFina : (float)width/(float)heightFina;
				if (scaleF > 1) {
					matrix.postScale(1, 1);
				} else {
					matrix.postScale(scaleF, scaleF);
				}
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthFina, heightFina, matrix, true);
		} catch (FileNotFoundException e) {
			bitmap = null;
		} catch (IOException e) {
			bitmap = null;
		} catch (Exception e) {
			// A width of 0 throws ArithmeticException in the integer division and ends up here,
			// giving null.
			bitmap = null;
		}finally{
			if (null != fs) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 压缩图片
	 * 
	 * @param path
	 *            源文件路径
	 * @param width
	 */
	public String compressPictures(String path, int width) {
		// Writes a JPEG at quality COMPRESSIBILITY into the app image directory, named by the
		// current time in milliseconds plus the source's suffix, and returns its path. When
		// decoding, opening or encoding fails, the original path is returned instead.
		Log.d("==compress","压缩path:"+path);
		Bitmap bitmap = getCompressBitmap(path, width);
		Log.d("==compress","压缩bitmap:"+bitmap);
		String filePath = null;
		if (null != bitmap) {

			OutputStream os = null;
			try {
				String suffix = FileUtil.getInstance().getSuffix(path, false);
				filePath = StorageUtil.getInstance().getJytImageDirectory()+"/"+ System.currentTimeMillis() + "."+suffix;
				os = new FileOutputStream(filePath);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG,COMPRESSIBILITY, os)) {
					return filePath;
				}
			} catch (IOException e) {
			} finally {
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Log.d("==compress","压缩2 path:"+path);
		return path;
	}
	
	public Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
		// Fits the bitmap inside the screen box, keeping its aspect ratio by using the smaller
		// ratio; it can also enlarge. For example, 1000x500 into 500x500 gives ratios 0.5 and 1.0,
		// so scale 0.5 and a 500x250 result.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		float scale = (float) screenWidth / w;
		float scale2 = (float) screenHeight / h;
		scale = scale < scale2 ? scale : scale2;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
	/**
	 * 压缩图片
	 * 
	 * @param oldpath
	 *            源文件路径
	 * @param path
	 *            要保存的文件路径
	 * @param width
	 */
	public Bitmap compressPictures(String oldpath,String path, int width) {

		// Writes the scaled image to path and returns the bitmap. An IOException while writing is
		// ignored, so a non-null return does not show the file was written.
		Bitmap bitmap = getCompressBitmap(oldpath, width);
		// A missing or undecodable source writes nothing and returns null.
		if (bitmap == null) {
			return null;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG,COMPRESSIBILITY, os);
		} catch (IOException e) {
		} finally {
			if (null != os) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * 按 EXIF 方向旋转并缩放图片
	 * @param path
	 * @param width
	 * @return
	 */
	public Bitmap orientationImage(final String path , int width){
		Log.d("===compress","size:"+width);
		FileInputStream fs =null;
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inTempStorage = new byte[16*1024];
        File file = new File(path);
        
        Bitmap bitmap = null;
		try {
			//获取照片方向
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int degree = 0;
			// Only the three pure rotation tags map to an angle. Undefined, normal and mirrored
			// orientations leave degree at 0, so no flip is applied.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			
			fs = new FileInputStream(file);
			BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
			Matrix matrix = new Matrix();
			// As in getCompressBitmap, the longer side divided by width sets the sample size, and
			// the matrix then scales the longer side down to width without enlarging.
			int widthFina   = options.outWidth;
			int heightFina  = options.outHeight;

			int sample =  widthFina > heightFina ? widthFina / width : heightFina / width;
			options.inJustDecodeBounds = false;
            if (sample >= 1) {
                options.inSampleSize = sample;
            }
            bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            widthFina      = bitmap.getWidth();
			heightFina     = bitmap.getHeight();
			
			float scaleF = widthFina > heightFina ? (float)width/(float)widthFina : (float)width/(float)heightFina;
			if (scaleF > 1) {
				matrix.postScale(1, 1);
			} else {
				matrix.postScale(scaleF, scaleF);
			}
			// 调整旋转角度
			if (degree > 0) {
				// postRotate keeps the scale set above.
				matrix.postRotate(degree);
			}
			
			// Scale and rotation are applied in one call. For 90 or 270 degrees the sides swap, so
			// a 1500x1125 scaled image rotated 90 degrees comes out 1125x1500.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthFina, heightFina, matrix, true);
		} catch (FileNotFoundException e) {
			bitmap = null;
		} catch (IOException e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}finally{
			if (null != fs) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	public Bitmap orientationImage(final String path){
		Log.d("====compress","orientationImage path:"+path);
		// Decodes the whole file at full resolution, with no EXIF rotation or scaling, then passes
		// it through Bitmap.createBitmap(Bitmap). A missing file is logged and gives null.
		File file = new File(path);
		Bitmap bitmap = null;

		try {
			FileInputStream fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);
			// A file that cannot be decoded gives null.
			if (bitmap == null) {
				return null;
			}
			bitmap = Bitmap.createBitmap(bitmap);

			Log.d("====compress","bitmap2 getByteCount:"+bitmap.getByteCount()+" ");
			Log.d("====compress","bitmap2 getWidth:    "+bitmap.getWidth()+" ");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}

/*
 * Image filter that replaces exact (192,192,192) pixels with a background colour, by default the
 * platform control colour, keeping each pixel's alpha.
 */
package app.ui;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

public class ControlColorFilter extends RGBImageFilter {

    
    Color background;
    
    /**
     * Components are cached once so filterRGB need not query the colour for every pixel.
     */
    int red;
    int green;
    int blue;
    
    public ControlColorFilter(){
        
        // Lets RGBImageFilter filter the palette entries of indexed images once, calling filterRGB
        // with x and y of -1, instead of filtering every pixel.
        canFilterIndexColorModel= true;
        background= SystemColor.control;
        red= background.getRed();
        green= background.getGreen();
        blue= background.getBlue();
    }
    
    public ControlColorFilter(Color background){
        
        canFilterIndexColorModel= true;
        this.background= background;
        red= this.background.getRed();
        green= this.background.getGreen();
        blue= this.background.getBlue();
    }

    
    // Replaces light gray (192,192,192) pixels with the background color
    @Override
    public int filterRGB(int x,int y,int rgb){
        
        DirectColorModel clrModel= (DirectColorModel) ColorModel.getRGBdefault();
        
        int alpha= clrModel.getAlpha(rgb);
        
        int r= clrModel.getRed(rgb);
        int g= clrModel.getGreen(rgb);
        int b= clrModel.getBlue(rgb);
        
        // Only an exact match changes; (191,192,192) passes through.
        if( r==192 && g==192 && b==192 ){
            
            r= this.red;
            g= this.green;
            b= this.blue;
        }
        
        // Repacks as ARGB with the original alpha.
        rgb= (alpha << 24) | (r << 16) | (g << 8) | b;
        
        return rgb;
    }
}

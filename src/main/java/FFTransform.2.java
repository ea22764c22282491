/** one dimensional fast fourier transform routines
fast fourier transforms require that the dimension of the output array be a power
of 2, or else it will not work. */
public class FFTransform {
  /**
   * Cache of bit-reversal tables: map[M] holds the index permutation for length 2^M, built on
   * first use.
   */
  public static int[][] map;
/** Calculates the fast fourier transform
* of a set of purely real data 
@param inreal the real components of input
@return 0th element is float[] of xform real components, 1st is float[] of imaginary components */
  public static float[][] realDataForwardXform(float[] inreal) {
    // Prints and returns null for odd lengths and non-powers of two, so callers must check for
    // null.
    if (inreal.length%2!=0 || (inreal.length&(inreal.length-1))!=0) {System.out.println("Array size must be a power of 2!"); return null;}
    // Rounds log2 of the length, so float error cannot drop it by one; 1024 gives 10.
    int M=(int)(Math.log(inreal.length)/Math.log(2)+.5);
    float[][] out=new float[2][inreal.length];
    // build the bit-reversal index table for this size once and cache it
    if ((map.length<=M) || (map[M]==null)) {
      int[][] dummy= new int[M+1][];
      // Keeps tables already built for other sizes.
      for (int i=0; i<map.length; i++) dummy[i]=map[i];
      map=dummy;
      map[M]=new int[inreal.length];
      for (int a=0; a<inreal.length; a++) {
        int sum=0;
        for(int b=1; b<=M; b++) {
          // Reverses the low M bits of a; with M=3, 1 (001) becomes 4 (100) and 6 (110) becomes 3
          // (011).
          sum=sum+((a>>(b-1))&1)*(int)Math.pow(2,M-b);
        }
        map[M][a]=sum;
      }
    }
    for (int l1=M; l1>=1; l1--) {
      // Butterfly span doubles each stage: 2, 4, ... up to the input length.
      int le1=(int)Math.pow(2,M-l1+1);
      int le2=le1/2;
      for (int j=0; j<inreal.length; j=j+le1) {
        for (int l2=0; l2<le2; l2++) {
          // Twiddle angle -2*pi*l2/le1; le1=4, l2=1 gives -pi/2, cosine 0, sine -1.
          float t1=-2*l2*(float)(Math.PI)/le1;
          float cosine=(float)Math.cos(t1);
          float sine=(float)Math.sin(t1);
          int ip=j+le2+l2; int i=j+l2;
          float ar;
          float ai;
          float br;
          float bi;
          float xr;
          float xi;
          float yr;
          float yi;
          // out is still empty here, and the input has no imaginary part.
          if (l1==M) {
            // first stage reads the bit-reversed real input directly
            ar=inreal[map[M][ip]]*cosine;
            ai=0;
            br=inreal[map[M][ip]]*sine;
            bi=0;
            xr=inreal[map[M][i]]+ar-ai;
            xi=0;
            yr=inreal[map[M][i]]-ar+ai;
            yi=0;
          } else {
            // Complex product w*out[ip]: ar-ai is the real part and br+bi the imaginary.
            ar=cosine*out[0][ip];
            ai=sine*out[1][ip];
            br=sine*out[0][ip];
            bi=cosine*out[1][ip];
            xr=out[0][i]+ar-ai;
            xi=out[1][i]+br+bi;
            yr=out[0][i]-ar+ai;
            yi=out[1][i]-br-bi;
          }
          out[0][i]=xr;
          out[1][i]=xi;
          out[0][ip]=yr;
          out[1][ip]=yi;
      }}
    }
    return out;
  }
  
/** Calculates the fast fourier transform
* of a set of purely real data 
@param inreal the real components of input
@return magnitude of each xform component, divided by the input length */
  public static float[] realDataForwardXformToMag(float[] inreal) {
    if (inreal.length%2!=0 || (inreal.length&(inreal.length-1))!=0) {System.out.println("Array size must be a power of 2!"); return null;}
    int M=(int)(Math.log(inreal.length)/Math.log(2)+.5);
    float[][] out=new float[2][inreal.length];
    // build the bit-reversal index table for this size once and cache it
    if ((map.length<=M) || (map[M]==null)) {
      int[][] dummy= new int[M+1][];
      for (int i=0; i<map.length; i++) dummy[i]=map[i];
      map=dummy;
      map[M]=new int[inreal.length];
      for (int a=0; a<inreal.length; a++) {
        int sum=0;
        for(int b=1; b<=M; b++) {
          sum=sum+((a>>(b-1))&1)*(int)Math.pow(2,M-b);
        }
        map[M][a]=sum;
      }
    }
    for (int l1=M; l1>=1; l1--) {
      int le1=(int)Math.pow(2,M-l1+1);
      int le2=le1/2;
      for (int j=0; j<inreal.length; j=j+le1) {
        for (int l2=0; l2<le2; l2++) {
          // Same stages as realDataForwardXform.
          float t1=-2*l2*(float)(Math.PI)/le1;
          float cosine=(float)Math.cos(t1);
          float sine=(float)Math.sin(t1);
          int ip=j+le2+l2; int i=j+l2;
          float ar;
          float ai;
          float br;
          float bi;
          float xr;
          float xi;
          float yr;
          float yi;
          if (l1==M) {
            // first stage reads the bit-reversed real input directly
            ar=inreal[map[M][ip]]*cosine;
            ai=0;
            br=inreal[map[M][ip]]*sine;
            bi=0;
            xr=inreal[map[M][i]]+ar-ai;
            xi=0;
            yr=inreal[map[M][i]]-ar+ai;
            yi=0;
          } else {
            ar=cosine*out[0][ip];
            ai=sine*out[1][ip];
            br=sine*out[0][ip];
            bi=cosine*out[1][ip];
            xr=out[0][i]+ar-ai;
            xi=out[1][i]+br+bi;
            yr=out[0][i]-ar+ai;
            yi=out[1][i]-br-bi;
          }
          out[0][i]=xr;
          out[1][i]=xi;
          out[0][ip]=yr;
          out[1][ip]=yi;
      }}
    }
    float[] mag=new float[inreal.length];
    for (int i=0; i<inreal.length; i++) {
      // Divides by the length; eight inputs of 1 give 1 in bin 0.
      mag[i]=(float)Math.sqrt(out[0][i]*out[0][i]+out[1][i]*out[1][i])/inreal.length;
    }
    return mag;
  }
}

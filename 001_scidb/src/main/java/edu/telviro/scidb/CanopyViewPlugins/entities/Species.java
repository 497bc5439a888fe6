package edu.telviro.scidb.CanopyViewPlugins.entities;

/**
 * Species codes are zero-based: each constant is its listed number minus one, so GiantSequoia,
 * item 1, is 0, and CoastRedwood, item 2, is 1. Codes run 0 to 18 with no gaps. The Latin names in
 * the comments are the only link between a code and a species.
 */
public class Species {
    
    /**
     * 1. SEQUOIA GIGANTEA
     * 
     */
    public static final int GiantSequoia = 0;
    
    /**
     * 2. SEQUOIA SEMPERVIRENS
     * 
     */
    public static final int CoastRedwood = 1;
    
    /**
     * 3. THUJA PLICATA
     * 
     */
    public static final int WesternRedCeader = 2;
    
    /**
     * 4. PSEUDOTSUGA MENZIESII
     * 
     */
    public static final int DouglasFir = 3;
    
    /**
     * 5. PICEA SITCHENSIS
     * 
     */
    public static final int SitkaSpruce = 4;
    
    /**
     * 6. PINUS LAMBERTIANA
     * 
     */
    public static final int SugarPine = 5;
    
    /**
     * 7. LIBOCEDRUS DECURRENS
     * 
     */
    public static final int IncenseCedar = 6;
    
    /**
     * 8. XANTHOCYPARIS NOOTKATEMSIS
     * 
     */
    public static final int YellowCedar = 7;
    
    /**
     * 9. ABIES PROCERA
     * 
     */
    public static final int NobleFir = 8;
    
    /**
     * 10. CHAMAECYPARIS LAWSONIANA
     * 
     */
    public static final int PortOrfordCedar = 9;
    
    /**
     * 11.  PINUS JEFFREYI
     * 
     */
    public static final int JeffreyPine = 10;
    
    /**
     * 12.  PINUS PONDEROSA
     * 
     */
    public static final int PonderosaPine = 11;
    
    /**
     * 13.  TSUGA HETEROPHYLLA
     * 
     */
    public static final int WesternHemlock = 12;
    
    /**
     * 14.  ABIES CONCOLOR
     * 
     */
    public static final int CaliforniaWhiteFir = 13;
    
    /**
     * 15.  PINUS MONTICOLA
     * 
     */
    public static final int WesternWhitePine = 14;
    
    /**
     * 16.  LARIX OCCINENTALIS
     * 
     */
    public static final int WesternLarch = 15;
    
    /**
     * 17.  ABIES GRANDIS
     * 
     */
    public static final int GrandFir = 16;
    
    /**
     * 18.  ABIES AMABILIS
     * 
     */
    public static final int PacificSilverFir = 17;
    
    /**
     * 19. PICEA ENGELMANNII
     * 
     */
    public static final int EngelmannSpruce = 18;

    
}

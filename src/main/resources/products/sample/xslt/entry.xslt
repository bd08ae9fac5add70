<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="entry">
    <div class="entry"><xsl:apply-templates/></div>
  </xsl:template>
  <xsl:template match="hw">
    <b class="hw"><xsl:apply-templates/></b>
  </xsl:template>
  <xsl:template match="gram">
    <i class="gram" title="{@title}"><xsl:apply-templates/></i>
  </xsl:template>
  <xsl:template match="tr">
    <span class="tr"><xsl:apply-templates/></span>
  </xsl:template>
  <xsl:template match="ex">
    <div class="ex"><xsl:apply-templates/></div>
  </xsl:template>
  <xsl:template match="hl">
    <span class="hl"><xsl:apply-templates/></span>
  </xsl:template>
</xsl:stylesheet>

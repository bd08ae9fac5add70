<?xml version="1.0" encoding="UTF-8"?>
<!-- A stylesheet that does not compile: xsl:value-of lacks its select. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="entry"><xsl:value-of/></xsl:template>
</xsl:stylesheet>
